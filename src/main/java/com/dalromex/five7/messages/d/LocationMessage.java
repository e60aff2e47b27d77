/*
 * Shows a location message as a static map preview inside the attachment bubble. bindContent
 * parses the body into a marker list and a zoom value. The first marker centres a map image URL,
 * which is loaded into the row. The bubble gets a click listener that opens the full map. If the
 * JSON cannot be parsed, the error is logged and a toast is shown, and no image or listener is
 * set.
 */
package com.dalromex.five7.messages.d;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalromex.five7.R;
import com.dalromex.five7.net.ServiceAddresses;
import com.dalromex.five7.features.geolocation.LocationParser;
import com.dalromex.five7.features.geolocation.MapMarker;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.util.Logger;

import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;

public class LocationMessage extends AttachmentRow {
	
	protected LocationMessage(HistoryMessage message, AdapterBindings bindings) {
		super(message, bindings);
	}

	@Override
	public int getWidthOffset() {
		// Location bubbles need no width adjustment beyond the base layout.
		return 0;
	}

	@Override
	public void showPlaceholder(View view) {
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		holder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.text.setVisibility(View.GONE);
		holder.attachmentContainer.setVisibility(View.VISIBLE);

		holder.attachmentImage.setImageResource(R.drawable.background_attachments);

		holder.downloadButton.setVisibility(View.GONE);
		holder.viewButton.setVisibility(View.GONE);

		ViewGroup.LayoutParams bubbleLayoutParams = holder.bubble.getLayoutParams();
		bubbleLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * There is nothing to download for a location, because the preview is fetched as a map image
	 * in fillLocation.
	 */
	@Override
	public void download() {

	}

	/**
	 * Taps are handled by the bubble listener set in fillLocation, so this hook does nothing.
	 */
	@Override
	public void open() {

	}
	
	@Override
	public void bindContent(MessageViewHolder holder) {
		fillLocation(holder);
	}
	
	private void fillLocation(MessageViewHolder holder) {
		holder.layoutMode = 3;
		// The base attachment layout is set up before parsing, so the bubble has its attachment
		// shape even when parsing fails.
		layoutAttachment(holder, null);
		try {
			// The parser's result is positional: index 0 holds the marker list and index 1 holds
			// the zoom value. The zoom value is read through toString and parsed as a float.
			final Object[] metaData = LocationParser.parse(getMessage().getBody());
			final float zoom = Float.parseFloat(metaData[1].toString());
			final LinkedList<MapMarker> markers = (LinkedList<MapMarker>) metaData[0];
			// Only the first marker centres the preview. The whole list still goes to the map
			// screen through the click listener.
			final MapMarker marker = markers.getFirst();
			// This asks for a 300 by 300 image, and buildMapUrl also sets scale 2.
			final String url = buildMapUrl(marker.getLatitude(), marker.getLongitude(), (int) marker.getZoom(), 300, 300);
			loadImage(holder, url, false);
			
			holder.bubble.setOnClickListener(new LocationClickListener(this, markers, zoom));
		} catch (JSONException e) {
			// Only JSONException is caught here, so the row keeps its placeholder attachment
			// layout and the user gets a long toast.
			Logger.errorWithException("Catched Error when parsing Location JSON", e);
			Toast.makeText(bindings.context, bindings.context.getString(R.string.location_error_while_parsing_data),
					Toast.LENGTH_LONG).show();
		}
	}
	
	// The static map always uses zoom level 14; the zoom argument is not used.
	private String buildMapUrl(double lat, double lng, int zoom, int width, int height) {
		// Locale.US forces a dot as the decimal separator in the coordinates. The doubled %%
		// writes a literal %, so the marker part reads color:blue%7C followed by the coordinates.
		final String result = String.format(Locale.US, 
				"http://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=%d&size=%dx%d&scale=%d&markers=color:blue%%7C%f,%f&sensor=true&visual_refresh=true",
				lat, lng, 
				14,
				width, height,
				2,
				lat, lng);
		Logger.debug("MessagesListAdapter: provideMapURL: result: " + result);
		// The formatted string is passed through ServiceAddresses.resolve, and that result, not
		// the raw string, is what gets loaded.
		return ServiceAddresses.resolve(result);
	}
}
