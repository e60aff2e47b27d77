/*
 * Maps each media kind to a string, which toString returns instead of the constant name.
 */
package com.dalromex.five7.messages.c;

public enum MediaFormat {
  JPG(".jpg"), MP4(".mp4"), AUDIO("audio/mpeg");

  private String extension;
  
  MediaFormat(String extension) {
    this.extension = extension;
  }
  
  @Override
  public String toString() {
    return this.extension;
  }
  
}
