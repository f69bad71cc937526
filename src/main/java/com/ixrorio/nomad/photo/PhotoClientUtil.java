/*
 * Calls the photo server over HttpURLConnection. Every URL is the launching answer's base URL plus
 * profiles/{memberNo}, and slots/{slotNo} for a single slot, with the SILOS session auth data and
 * the caller's own member number added as query parameters. The constructor reads these values
 * once, so an instance keeps the session that existed when it was built. Downloads run in an
 * AsyncTask and fill a bitmap cache shared by the whole process. The list, upload, delete and
 * represent calls block, so they must run off the main thread.
 */
package com.ixrorio.nomad.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.util.HttpStatusException;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the photo server: a member has four photo slots, slot 1 being the representative
 * photo. Calls carry the SILOS session as auth and the logged-in member number.
 */
public class PhotoClientUtil {
	private static final String TAG = "PhotoClientUtil";

	/** Launching-answer key of the photo server's base URL. */
	public static final String PHOTO_SERVER_KEY = "photoServerUrl";

	/**
	 * Shared by all instances and guarded by locking on itself, because downloads write to it from
	 * background threads. Keys look like "42/1/true" (member, slot, thumbnail), and entries are
	 * never removed.
	 */
	private static final Map<String, Bitmap> photoCache = new HashMap<String, Bitmap>();

	private final String baseUrl;
	private final String authData;
	private final long myMemberNo;

	public PhotoClientUtil(Context context, int gameNo) throws Exception {
		SilosConnectorApi connectorApi = new SilosConnectorApi(context, gameNo, MHGContainer.getInstance().getUdid());
		// Converted to text once and reused as the auth parameter in every URL.
		authData = new String(connectorApi.getSessionAuthData());
		// 0 when no member is logged in; it is still sent as userNo.
		myMemberNo = connectorApi.getLoginMemberInfo() != null ? connectorApi.getLoginMemberInfo().memberNo_ : 0;
		baseUrl = (String) MHGContainer.getInstance().getLaunchingServerInfoMap().get(PHOTO_SERVER_KEY);
		// Without a photo server URL in the launching answer, no instance can be built.
		if (baseUrl == null) {
			throw new Exception("no photo server");
		}
	}

	public String getUserPhotoUrl(long memberNo, int slotNo, boolean thumbnail) {
		// For member 42, slot 1, thumbnail: base +
		// "profiles/42/slots/1/photo?auth=<auth>&thumbnail=true&userNo=<own number>".
		return slotUrl(memberNo, slotNo) + "/photo?auth=" + authData + "&thumbnail=" + thumbnail + "&userNo=" + myMemberNo;
	}

	public void getUserPhoto(Context context, long memberNo, int slotNo, boolean thumbnail, ImageView view, boolean useCache) {
		// With no default image, the view stays unchanged when no photo arrives.
		getUserPhoto(context, memberNo, slotNo, thumbnail, view, useCache, 0);
	}

	public void getUserPhoto(Context context, long memberNo, int slotNo, boolean thumbnail, ImageView view, int defaultResId) {
		getUserPhoto(context, memberNo, slotNo, thumbnail, view, false, defaultResId);
	}

	/**
	 * Shows the photo in the view once it is downloaded; the default image (if any) when there is
	 * none.
	 */
	public void getUserPhoto(Context context, long memberNo, int slotNo, boolean thumbnail, final ImageView view, boolean useCache, final int defaultResId) {
		final String url = getUserPhotoUrl(memberNo, slotNo, thumbnail);
		final String key = memberNo + "/" + slotNo + "/" + thumbnail;
		synchronized (photoCache) {
			// A cached bitmap is shown at once, with no download. With useCache false the photo is
			// always fetched again, and the new bitmap still replaces the cached one.
			if (useCache && photoCache.containsKey(key)) {
				view.setImageBitmap(photoCache.get(key));
				return;
			}
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... none) {
				try {
					HttpURLConnection conn = open(url, "GET");
					try {
						// Any answer other than 200 counts as no photo, so the default image, if
						// any, is used.
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							return null;
						}
						InputStream in = conn.getInputStream();
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						// decodeStream gives null for data it cannot decode; such results are not
						// cached.
						if (bitmap != null) {
							synchronized (photoCache) {
								photoCache.put(key, bitmap);
							}
						}
						return bitmap;
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.e(TAG, "getUserPhoto", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (defaultResId != 0) {
					view.setImageResource(defaultResId);
				}
			}
		}.execute();
	}

	/**
	 * The member's filled slots in slot order, with their punishment state.
	 */
	public List<PhotoData> getUserPhotoData(long memberNo) throws HttpStatusException {
		List<PhotoData> list = new ArrayList<PhotoData>();
		try {
			HttpURLConnection conn = open(profileUrl(memberNo) + "/slots?auth=" + authData + "&userNo=" + myMemberNo, "GET");
			checkStatus(conn);
			JSONArray array = new JSONArray(new String(read(conn.getInputStream()), "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				PhotoData data = new PhotoData();
				data.slotNo = obj.getInt("slotNo");
				// Both start out equal. Callers change only slotNo, and setRepresentPhoto compares
				// the two to find the photo that was moved.
				data.serverSlotNo = data.slotNo;
				data.punished = obj.getString("punished");
				data.punishCnt = obj.getInt("punishCnt");
				data.punishEndDate = obj.getString("punishEndDate");
				list.add(data);
			}
		} catch (HttpStatusException e) {
			throw e;
		} catch (Exception e) {
			// Network, JSON and field errors are all turned into HttpStatusException carrying the
			// cause's text, so callers deal with a single type.
			throw new HttpStatusException(e.toString());
		}
		return list;
	}

	/**
	 * Uploads the image file into the slot; returns the server's HTTP status (200 when stored).
	 */
	public int uploadPhoto(Context context, long memberNo, int slotNo, File file) throws Exception {
		HttpURLConnection conn = open(slotUrl(memberNo, slotNo) + "/photo?auth=" + authData + "&userNo=" + myMemberNo, "POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		InputStream in = new FileInputStream(file);
		OutputStream out;
		try {
			out = conn.getOutputStream();
		} catch (Exception e) {
			// The file stream is closed before the error is rethrown, because the finally block
			// below is not yet reached.
			in.close();
			throw e;
		}
		try {
			Utils.CopyStream(in, out);
		} finally {
			in.close();
			out.close();
		}
		// The status is read after the body has been written and closed, which completes the
		// upload.
		return conn.getResponseCode();
	}

	/** Empties the slot; returns the server's HTTP status (200 when deleted). */
	public int deletePhoto(long memberNo, int slotNo) throws HttpStatusException {
		try {
			return open(slotUrl(memberNo, slotNo) + "/photo?auth=" + authData + "&userNo=" + myMemberNo, "DELETE").getResponseCode();
		} catch (Exception e) {
			throw new HttpStatusException(e.toString());
		}
	}

	/**
	 * Makes the photo the list now numbers slot 1 the representative one (the server swaps it
	 * with slot 1).
	 */
	public void setRepresentPhoto(long memberNo, List<PhotoData> list) throws HttpStatusException {
		for (PhotoData data : list) {
			// The entry now numbered 1 that came from another server slot becomes the
			// representative. For example, moving the photo in server slot 3 to position 1 sends
			// slotNo=3. When no entry matches, nothing is sent.
			if (data.slotNo == 1 && data.serverSlotNo != 1) {
				try {
					HttpURLConnection conn = open(profileUrl(memberNo) + "/represent?slotNo=" + data.serverSlotNo + "&auth=" + authData + "&userNo=" + myMemberNo, "PUT");
					checkStatus(conn);
				} catch (HttpStatusException e) {
					throw e;
				} catch (Exception e) {
					throw new HttpStatusException(e.toString());
				}
				// Only one represent call is made, even when several entries qualify.
				return;
			}
		}
	}

	private String profileUrl(long memberNo) {
		return baseUrl + "profiles/" + memberNo;
	}

	private String slotUrl(long memberNo, int slotNo) {
		return profileUrl(memberNo) + "/slots/" + slotNo;
	}

	private static HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// Every call uses 10-second timeouts for connecting and for reading.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static void checkStatus(HttpURLConnection conn) throws Exception {
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new HttpStatusException(String.valueOf(status));
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.CopyStream(in, out);
		in.close();
		return out.toByteArray();
	}
}
