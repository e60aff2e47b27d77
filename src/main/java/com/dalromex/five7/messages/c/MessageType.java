/*
 * Lists the kinds of message a BaseMessage can carry, split by transport and by media.
 */
package com.dalromex.five7.messages.c;

public enum MessageType {
  OFF_NET_TEXT_MESSAGE, ON_NET_TEXT_MESSAGE, IMAGE_MESSAGE, AUDIO_MESSAGE, VIDEO_MESSAGE, LOCATION_MESSAGE
}
