/*
 * Only size and scale are read. Center, zoom, markers, format and all other parameters are
 * ignored, so every answer is a PNG of one flat colour with a square in the middle. The static map
 * service, by contrast, draws the requested area in the requested format.
 */
package com.dalromex.five7.backend;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the static-map image service (maps/api/staticmap): answers each request with a
 * plain PNG of the asked {@code size} (WIDTHxHEIGHT, times {@code scale}), one solid map-coloured
 * field with a marker square in its centre.
 */
public class StaticMapApi implements BackendServer.Handler {
    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        int width = 300;
        int height = 300;
        String size = request.param("size");
        if (size != null && size.matches("\\d+x\\d+")) {
            width = Integer.parseInt(size.substring(0, size.indexOf('x')));
            height = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        }
        String scale = request.param("scale");
        if (scale != null && scale.matches("[1-4]")) {
            width *= Integer.parseInt(scale);
            height *= Integer.parseInt(scale);
        }
        width = Math.min(width, 1280);
        height = Math.min(height, 1280);
        return new BackendServer.Response(200, "image/png", png(width, height));
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int m = Math.max(4, Math.min(w, h) / 20);
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean marker = Math.abs(x - w / 2) < m && Math.abs(y - h / 2) < m;
                raw.write(marker ? 0x1E : 0xE8);
                raw.write(marker ? 0x5A : 0xE4);
                raw.write(marker ? 0xD2 : 0xD8);
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            zipped.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, w);
        writeInt(header, h);
        header.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
