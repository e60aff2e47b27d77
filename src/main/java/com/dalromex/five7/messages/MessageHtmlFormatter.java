/*
 * Converts plain message text into HTML in nested passes: URLs are found first, the text between
 * URLs is searched for email addresses, and what is left is searched for emoticons. Only the
 * remaining plain text is HTML-encoded and gets <br> for newlines. URLs become anchors, emails
 * become mailto anchors, and emoticons become img tags whose src is the emoticon text, which
 * EmoticonImageGetter turns back into a drawable.
 */
package com.dalromex.five7.messages;

import android.text.TextUtils;

import com.jalvatra.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageHtmlFormatter {

  public static String format(String body) {
    return linkifyUrls(body);
  }

  private static String linkifyUrls(String str) {
    StringBuilder buffer = new StringBuilder();
    Pattern pattern = Pattern.compile("((?:(?:ftp|http|https):\\/\\/|)(?<![@\\.])(?:\\b(?:(?:(?:[\\w\\-]+)\\.)+[a-zA-Z]{2,3})\\b)(?![@])(?::[0-9]{1,5})?(?:(?:(?:\\/\\w+)(?=\\/))+)?(?:\\/?(?:[\\w#!:,\\.\\?@\\+=&%!\\-\\/\\(\\)]+)?)?)");
    Matcher m = pattern.matcher(str);
    int last = 0;
    while (m.find()) {
      buffer.append(linkifyEmails(str.substring(last, m.start())));
      buffer.append(makeLink(m.group(1)));
      last = m.end();
    }
    buffer.append(linkifyEmails(str.substring(last)));
    return buffer.toString();
  }

  private static String linkifyEmails(String str) {
    StringBuilder buffer = new StringBuilder();
    Pattern pattern = Pattern.compile("([\\w\\-\\.]+@(?:[\\w\\-\\.]+\\.[a-zA-Z]{2,3}))");
    Matcher m = pattern.matcher(str);
    int last = 0;
    while (m.find()) {
      buffer.append(emoticonsToImages(str.substring(last, m.start())));
      buffer.append(makeMailLink(m.group(1)));
      last = m.end();
    }
    buffer.append(emoticonsToImages(str.substring(last)));
    return buffer.toString();
  }

  private static String newlinesToBr(String str) {
    StringBuffer buffer = new StringBuffer();
    Pattern pattern = Pattern.compile("\n");
    Matcher m = pattern.matcher(str);
    while (m.find()) {
      // The replacement has no $ or backslash, so it is inserted literally.
      m.appendReplacement(buffer, "<br>");
    }
    m.appendTail(buffer);
    return buffer.toString();
  }

  private static String makeLink(String url) {
    return String.format("<a href=\"%s\">%s</a>",
                        TextUtils.htmlEncode(url.contains("://") ? url : "http://" + url),
                        emoticonsToImages(url));
  }

  private static String makeMailLink(String accountName) {
    String encoded = TextUtils.htmlEncode(accountName);
    // The same encoded address is used for both the href and the visible text.
    return String.format("<a href=\"mailto:%s\">%s</a>", encoded,
                         encoded);
  }

  private static String emoticonsToImages(String str) {
    StringBuilder buffer = new StringBuilder();
    Pattern pattern = Emoticons.emoticonPattern;
    Matcher m = pattern.matcher(str);
    int last = 0;
    while (m.find()) {
      // Encoding comes before newline replacement so the inserted <br> tags are not escaped
      // themselves.
      buffer.append(newlinesToBr(TextUtils.htmlEncode(str.substring(last, m.start()))));
      // Group 1 is the whole matched emoticon text, whichever alternative matched.
      buffer.append(makeImageTag(m.group(1)));
      last = m.end();
    }
    buffer.append(newlinesToBr(TextUtils.htmlEncode(str.substring(last))));
    return buffer.toString();
  }

  private static String makeImageTag(String emotStr) {
    return String.format("<img src=\"%s\"/>", encodeImgSrc(emotStr));
  }

  /**
   * If the replacement throws, the warning is logged and the tag gets an empty src.
   */
  private static String encodeImgSrc(String str) {
    String result = "";
    try {
      String[] symbols = new String[] { "&", "\"", "<", ">", "$" };
      String[] encodings = new String[] { "&amp;", "&quot;", "&lt;",
          "&gt;", "&#36;" };
      result = org.apache.commons.lang.StringUtils.replaceEach(str, symbols, encodings);
    }
    catch (Throwable t) {
      Logger.warn("MessageHtmlFormatter error encoding img tag: " + t);
    }
    return result;
  }

}
