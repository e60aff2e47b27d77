package com.dalromex.five7.messages;

/**
 * Escapes and unescapes the tilde character "~" inside text messages.
 */
public class TildeEscaper {
  
  public static String escapeTildes(String message) {
    // Doubles every "~", so "a~b" becomes "a~~b". unescapeTildes reverses this for text produced
    // here.
    return message.replaceAll("~", "~~");
  }
  
  public static String unescapeTildes(String message) {
    return message.replaceAll("~~", "~");
  }
}
