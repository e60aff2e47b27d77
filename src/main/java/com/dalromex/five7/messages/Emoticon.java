package com.dalromex.five7.messages;

import java.util.regex.Pattern;

/**
 * A class to represent an emoticon: its text, its icon resource and the
 * pattern that matches it.
 */
public class Emoticon {

  private String text;
  private int iconResId;
  private Pattern pattern;

  /**
   * Quotes the text with \Q...\E, so characters like "(", "$" or "|" match literally. For example
   * ":-)" becomes \Q:-)\E.
   */
  public Emoticon(String text, int iconResId) {
    this(text, iconResId, String.format("\\Q%s\\E", text));
  }

  public Emoticon(String text, int iconResId, String pattern) {
    this.text = text;
    this.iconResId = iconResId;
    // Only emoticons whose text starts with ":" get the mailto guard.
    this.pattern = Pattern.compile(isColonEmoticon(text) ? addMailtoGuard(pattern) : pattern);
  }

  public String getText() {
    return this.text;
  }

  public int getIconResId() {
    return this.iconResId;
  }

  @Override
  public String toString() {
    return this.text;
  }

  public Pattern getPattern() {
    return pattern;
  }

  private boolean isColonEmoticon(String text) {
    return text.startsWith(":");
  }

  // Keeps "mailto:" links from being taken for emoticons starting with a colon
  private String addMailtoGuard(String pattern) {
    // Steps back two characters to place the guard before the "\Q" prefix. For \Q:-)\E the colon
    // is at index 2, so the guard goes in at index 0, giving (?<!mailto)\Q:-)\E.
    int colonStart = pattern.indexOf(":") - 2;
    if (colonStart > -1) {
      StringBuilder sb = new StringBuilder(pattern);
      sb.insert(colonStart, "(?<!mailto)");
      return sb.toString();
    }
    else {
      return pattern;
    }
  }
}
