/*
 * Fetches a URL and parses the response body as a JSONObject, a JSONArray or an XmlPullParser.
 * Each fetch stores its connection in an instance field that the next call overwrites, so one
 * instance should not serve calls at the same time. getJSONHttpURLConnection relies on
 * openHttpUrlConnection having set httpConnection first, then checks the status code before
 * reading.
 */
package uss.nandhafarm.utilities;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WebServiceParser {

	InputStream inputStream = null;

	BufferedReader reader = null;
	private HttpURLConnection httpConnection;
	private URLConnection connection;
	/**
	 * Holds the last body read by getJSONHttpURLConnection, including the "\n" appended after each
	 * line.
	 */
	String json = "";

	/**
	 * Converts the whole response stream to text through Support. It then parses the text as one
	 * JSON object, so a body whose top level is an array throws JSONException.
	 */
	public JSONObject Parseservice(String urlstring) throws Exception {

		java.net.URL url = new java.net.URL(urlstring);
		connection = url.openConnection();
		connection.setDoOutput(true);

		InputStream inputStream = connection.getInputStream();
		String result = new Support().InputStreamToString(inputStream);
		return new JSONObject(result);
	}

	/**
	 * Returns a parser placed before the first event. The caller drives it with next(), and the
	 * response stream is read only as the caller advances.
	 */
	public XmlPullParser parseXMLservice(String urlstring)
			throws XmlPullParserException, IOException {

		java.net.URL url = new java.net.URL(urlstring);
		connection = url.openConnection();

		InputStream inputStream = connection.getInputStream();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		// With namespace processing off, prefixed tags arrive under their full "prefix:name" text.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		// A null encoding makes the parser detect the encoding from the document itself.
		parser.setInput(inputStream, null);

		return parser;
	}

	/**
	 * Same fetch as Parseservice, but requires a top-level JSON array. It prints both the raw text
	 * and the parsed array to standard output.
	 */
	public JSONArray Parseservice_directJson(String url) throws Exception {

		java.net.URL urlFromService = new java.net.URL(url);
		connection = urlFromService.openConnection();
		connection.setDoOutput(true);

		InputStream inputStream = connection.getInputStream();
		String result = new Support().InputStreamToString(inputStream);
		System.out.println("Result 1="+result);
		JSONArray jsonobj = new JSONArray(result);
		System.out.println("Result= 2"+jsonobj);

		return jsonobj;
	}

	/*
	 * Network Call for HttpUrlConnection
	 */

	private void openHttpUrlConnection(String url) throws IOException {
		Log.d("urlstring in parser", "" + url);

		java.net.URL ur = new java.net.URL(url);
		httpConnection = (HttpURLConnection) ur.openConnection();
		httpConnection.setRequestMethod("PUT");
		httpConnection.setConnectTimeout(30000);
		// The later setRequestMethod call replaces "PUT", so the request is sent as GET.
		httpConnection.setRequestMethod("GET");

		httpConnection.connect();
	}

	/**
	 * Returns null instead of throwing when the status is not 200, for example on a 404. The body
	 * is read line by line through an 8-character buffer.
	 */
	public JSONObject getJSONHttpURLConnection(String geoCodeurl) throws IOException, JSONException {
		String line;
		StringBuffer buffer = new StringBuffer("");

		BufferedReader reader = null;
		InputStream inputStream = null;
		try {
			// Must run before the status check, because it assigns the httpConnection field read
			// on the next line.
			openHttpUrlConnection(geoCodeurl);
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConnection.getInputStream();

				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");

				}

				json = buffer.toString();

				return new JSONObject(json);

			}
		} finally {
			// Runs on every exit path, including a non-200 response and a parse failure.
			FileUtils.close(inputStream);
			FileUtils.close(reader);
		}
		return null;

	}


	/**
	 * Calls getJSONHttpURLConnection off the main thread, prints any IO or JSON exception, and
	 * always yields null.
	 */
	private class test extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			try {
				getJSONHttpURLConnection("");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}
	}

}
