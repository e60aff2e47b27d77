/*
 * Callback contract delivering either composed message text or an error string.
 */
package com.dalromex.five7.messages;

public interface ComposeCallback {

  void onMessageText(String text);
  void onMessageError(String error);

}
