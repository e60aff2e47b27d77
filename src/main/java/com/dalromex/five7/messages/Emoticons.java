/*
 * Holds a fixed table of emoticon texts and their drawable resources, and derives two static
 * lookups from it at class load: a map from exact text to icon id, and one alternation regex that
 * matches any emoticon in group 1. MessageHtmlFormatter scans message text with the combined
 * pattern and wraps each hit in an img tag, and EmoticonImageGetter maps the img source back to a
 * drawable through getIconResId. Several texts share one icon, so the map has more keys than there
 * are distinct icons.
 */
package com.dalromex.five7.messages;

import com.dalromex.five7.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static fields initialise in declaration order, so the emoticons array must stay declared before
 * emoticonMap and emoticonPattern, which both read it.
 */
public class Emoticons {
  /**
   * An array of {@link Emoticon} instances, each mapping an emot string
   * to its icon resource.
   */
  private static final Emoticon[] emoticons = {
    new Emoticon("<lol>",       R.drawable.ic_emot_1),
    new Emoticon("<LOL>",       R.drawable.ic_emot_1),
    new Emoticon(";-)",         R.drawable.ic_emot_2),
    new Emoticon(";)",          R.drawable.ic_emot_2),
    new Emoticon("8-)",         R.drawable.ic_emot_3),
    new Emoticon("8)",          R.drawable.ic_emot_3),
    new Emoticon("<bigeyes>",   R.drawable.ic_emot_3),
    new Emoticon(";-P",         R.drawable.ic_emot_4),
    new Emoticon(";P",          R.drawable.ic_emot_4),
    new Emoticon(";-p",         R.drawable.ic_emot_4),
    new Emoticon(";p",          R.drawable.ic_emot_4),
    new Emoticon(";-D",         R.drawable.ic_emot_5),
    new Emoticon(";D",          R.drawable.ic_emot_5),
    new Emoticon(";-d",         R.drawable.ic_emot_5),
    new Emoticon(";d",          R.drawable.ic_emot_5),
    new Emoticon("B-|",         R.drawable.ic_emot_6),
    new Emoticon("B|",          R.drawable.ic_emot_6),
    new Emoticon("B-D",         R.drawable.ic_emot_7),
    new Emoticon("BD",          R.drawable.ic_emot_7),
    new Emoticon(":-o",         R.drawable.ic_emot_8),
    new Emoticon(":o",          R.drawable.ic_emot_8),
    new Emoticon(":-O",         R.drawable.ic_emot_8),
    new Emoticon(":O",          R.drawable.ic_emot_8),
    new Emoticon("O.o",         R.drawable.ic_emot_9),
    new Emoticon("o.O",         R.drawable.ic_emot_9),
    new Emoticon("X-D",         R.drawable.ic_emot_10),
    new Emoticon("XD",          R.drawable.ic_emot_10),
    new Emoticon("x-D",         R.drawable.ic_emot_10),
    new Emoticon("xD",          R.drawable.ic_emot_10),
    new Emoticon(":-*",         R.drawable.ic_emot_11),
    new Emoticon(":*",          R.drawable.ic_emot_11),
    new Emoticon(":-@",         R.drawable.ic_emot_12),
    new Emoticon(":@",          R.drawable.ic_emot_12),
    new Emoticon("<love>",      R.drawable.ic_emot_13),
    new Emoticon("($)",         R.drawable.ic_emot_14),
    new Emoticon("<dollars>",   R.drawable.ic_emot_14),
    new Emoticon("(*)",         R.drawable.ic_emot_15),
    new Emoticon("<stars>",     R.drawable.ic_emot_15),
    new Emoticon(">:o",         R.drawable.ic_emot_16),
    new Emoticon(">:-o",        R.drawable.ic_emot_16),
    new Emoticon(">:O",         R.drawable.ic_emot_16),
    new Emoticon(">:-O",        R.drawable.ic_emot_16),
    new Emoticon("B->",         R.drawable.ic_emot_17),
    new Emoticon("B>",          R.drawable.ic_emot_17),
    new Emoticon("=P",          R.drawable.ic_emot_18),
    new Emoticon("=p",          R.drawable.ic_emot_18),
    new Emoticon("<3",          R.drawable.ic_emot_19),
    new Emoticon("<hearts>",    R.drawable.ic_emot_19),
    new Emoticon(":-)",         R.drawable.ic_emot_20),
    new Emoticon(":)",          R.drawable.ic_emot_20),
    new Emoticon("<omg>",       R.drawable.ic_emot_21),
    new Emoticon(":-(",         R.drawable.ic_emot_22),
    new Emoticon(":(",          R.drawable.ic_emot_22),
    new Emoticon("<smoking>",   R.drawable.ic_emot_23),
    new Emoticon(":'-(",        R.drawable.ic_emot_24),
    new Emoticon(":'(",         R.drawable.ic_emot_24),
    new Emoticon(":-x",         R.drawable.ic_emot_25),
    new Emoticon(":x",          R.drawable.ic_emot_25),
    new Emoticon(":-X",         R.drawable.ic_emot_25),
    new Emoticon(":X",          R.drawable.ic_emot_25),
    new Emoticon("=D",          R.drawable.ic_emot_26),
    new Emoticon(">:-)",        R.drawable.ic_emot_27),
    new Emoticon(">:)",         R.drawable.ic_emot_27),
    new Emoticon(":-|",         R.drawable.ic_emot_28),
    new Emoticon(":|",          R.drawable.ic_emot_28),
    new Emoticon(":-P",         R.drawable.ic_emot_29),
    new Emoticon(":P",          R.drawable.ic_emot_29),
    new Emoticon(":-p",         R.drawable.ic_emot_29),
    new Emoticon(":p",          R.drawable.ic_emot_29),
    new Emoticon("8-*",         R.drawable.ic_emot_30),
    new Emoticon("8*",          R.drawable.ic_emot_30),
    new Emoticon("<search>",    R.drawable.ic_emot_31),
    new Emoticon("B-)",         R.drawable.ic_emot_32),
    new Emoticon("B)",          R.drawable.ic_emot_32),
    new Emoticon(":-<",         R.drawable.ic_emot_33),
    new Emoticon(":<",          R.drawable.ic_emot_33),
    new Emoticon(">:-D",        R.drawable.ic_emot_34),
    new Emoticon(">:D",         R.drawable.ic_emot_34),
    new Emoticon(":-D",         R.drawable.ic_emot_35),
    new Emoticon(":D",          R.drawable.ic_emot_35),
    new Emoticon("<ayfkm>",     R.drawable.ic_emot_36),
    new Emoticon("$-D",         R.drawable.ic_emot_37),
    new Emoticon("$D",          R.drawable.ic_emot_37),
    new Emoticon("|-O",         R.drawable.ic_emot_38),
    new Emoticon("|O",          R.drawable.ic_emot_38),
    new Emoticon("<tired>",     R.drawable.ic_emot_38),
    new Emoticon(":->",         R.drawable.ic_emot_39),
    new Emoticon(":>",          R.drawable.ic_emot_39),
    new Emoticon("<mustache>",  R.drawable.ic_emot_40),
    new Emoticon("<santa>",     R.drawable.ic_emot_41),
    new Emoticon("x_x",         R.drawable.ic_emot_42),
    new Emoticon("<dead>",      R.drawable.ic_emot_42),
    new Emoticon("<reindeer>",  R.drawable.ic_emot_43),
    new Emoticon(":-F",         R.drawable.ic_emot_44),
    new Emoticon(":F",          R.drawable.ic_emot_44),
    new Emoticon("O:-)",        R.drawable.ic_emot_45),
    new Emoticon("O:)",         R.drawable.ic_emot_45),
    new Emoticon("<sweat>",     R.drawable.ic_emot_46),
    new Emoticon(":-]",         R.drawable.ic_emot_47),
    new Emoticon(":]",          R.drawable.ic_emot_47),
    new Emoticon("<clover>",    R.drawable.ic_emot_48),
    new Emoticon("<sun>",       R.drawable.ic_emot_49),
    new Emoticon("<flower>",    R.drawable.ic_emot_50),
    new Emoticon("<bear>",      R.drawable.ic_emot_51),
    new Emoticon("<clown>",     R.drawable.ic_emot_52)
  };

  /**
   * Mapping of emot strings to their relative icon resource id. 
   */
  private static final Map emoticonMap = buildEmoticonMap();

  /**
   * The pattern matching any of the emoticons, captured in group 1.
   */
  public static final Pattern emoticonPattern = buildEmoticonPattern();

  /**
   * Builds a map of emot strings to their icon resource ids 
   * using the {@link #emoticons emoticons array}.
   * 
   * @return a {@link Map} instance containing mapping of emot strings to 
   *         their icon resource ids 
   */
  private static Map buildEmoticonMap() {
    // Sized to the table length; a text listed twice would keep the icon id of its later entry.
    HashMap emoticonMap = new HashMap(emoticons.length);
    for (Emoticon emot : emoticons) {
      // The int id is autoboxed to Integer here and cast back in getIconResId.
      emoticonMap.put(emot.getText(), emot.getIconResId());
    }
    return emoticonMap;
  }

  /**
   * Build the emoticons pattern using the {@link #emoticons emoticons array}.
   * 
   * @return a {@link Pattern} instance containing all emoticons patterns in 
   *         the array
   */
  private static Pattern buildEmoticonPattern() {
    // The result for the first two entries begins "((?:\Q<lol>\E)|(?:\Q<LOL>\E)|", and a colon
    // entry such as ":-)" contributes "(?:(?<!mailto)\Q:-)\E)" because Emoticon adds the mailto
    // guard.
    StringBuffer patternBuffer = new StringBuffer(512);
    patternBuffer.append("(");
    int lastIndex = emoticons.length - 1;
    // Alternatives keep table order; at any start position the regex takes the first alternative
    // that matches.
    for (int i = 0; i <= lastIndex; i++) {
      Emoticon emot = emoticons[i];
      // Wrapping each entry in a non-capturing group keeps its own lookbehind local to it and
      // leaves the outer group as group 1.
      patternBuffer.append(String.format("(?:%s)", emot.getPattern().pattern()));
      // No separator after the last entry, so the alternation has no empty branch that would match
      // everywhere.
      if (i < lastIndex) {
        patternBuffer.append("|");
      }
    }
    patternBuffer.append(")");
    // Compiled once at class load and shared by every formatter call.
    return Pattern.compile(patternBuffer.toString());
  }

  /**
   * Exact text lookup only: ":-)" gives ic_emot_20, while " :-)" with a leading space throws
   * IllegalArgumentException.
   */
  public static synchronized int getIconResId(String emotStr) {
    if (emoticonMap.containsKey(emotStr)) {
      return (Integer) emoticonMap.get(emotStr);
    }
    else {
      throw new IllegalArgumentException("Icon not found for emot string: " + emotStr);
    }
  }
  
  /**
   * Returns the table array in its declared order, the same order used to build the combined
   * pattern.
   */
  public static synchronized Emoticon[] getEmoticons() {
    return emoticons;
  }
}
