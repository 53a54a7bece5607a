package com.telsadex.fruit.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.net.HttpStatus;

public class NetworkUtils {

	public interface Callback {
		/**
		 * get always passes exactly one String, as objs[0].
		 */
		public void onCompleted(Object... objs);
	}

	/**
	 * Sends a GET of the url and calls back on the render thread with the trimmed body, or with ""
	 * when the request fails.
	 */
	public static void get(final Callback callback, String url) {
		HttpRequest request = new HttpRequest(HttpMethods.GET);
		request.setUrl(url);
		Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				String body = response.getResultAsString();
				// A non-200 status, a null body and a failed request all give "", so callers
				// cannot tell an empty page from an error.
				complete(callback, response.getStatus().getStatusCode() == HttpStatus.SC_OK && body != null ? body.trim() : "");
			}

			@Override
			public void failed(Throwable t) {
				complete(callback, "");
			}
		});
	}

	private static void complete(final Callback callback, final String result) {
		// libGDX calls the listener off the render thread. Posting runs the callback where game
		// objects may be touched.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(result);
			}
		});
	}

}
