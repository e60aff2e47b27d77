/*
 * Base async task that, on a background thread, posts the request parameters supplied by a
 * subclass to the group chat endpoint. Back in onPostExecute it calls onSuccess for a non-blank
 * response and onFailure otherwise.
 */
package com.dalromex.five7.messages.groupchat;

import android.os.AsyncTask;

import com.dalromex.five7.net.GroupChatHttpClient;
import com.dalromex.five7.util.StringUtils;

import java.util.List;

public abstract class GroupChatFetchTask extends AsyncTask<Void, Void, String>
{

	abstract List getRequestParams();

	abstract void onSuccess(String response);

	abstract void onFailure(String response);

	@Override
	protected String doInBackground(Void... params)
	{
		return fetch(params);
	}

	@Override
	protected void onPostExecute(String response)
	{
		handleResult(response);
	}

	protected String fetch(Void... params) {
        GroupChatHttpClient client = new GroupChatHttpClient();
        return client.postMembers(getRequestParams(), "https://groupchat.example/gch.ashx");
	}

	protected void handleResult(String response)
	{
		// A response that StringUtils.isBlank accepts goes to onFailure, which receives that same
		// value.
		if (!StringUtils.isBlank(response))
		{
			onSuccess(response);
		}
		else
		{
			onFailure(response);
		}
	}
}
