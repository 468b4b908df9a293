/*
 * Uploads image files with the tus resumable protocol in a background job. Each incoming
 * UploadRequest is first appended to a JSON list kept in SharedPreferences; every request in that
 * list is then uploaded file by file. Once all files of a request have upload ids, the request is
 * removed from the list and the joined ids are sent either as a profile update or inside a
 * feedback submission through RemoteLogger. onCreate must run first, because it configures the
 * shared TusClient with its creation URL and a resume store kept in the same preferences file.
 */
package com.syvovan.android.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvovan.android.api.data.UploadRequest;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.network.ApiClient;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.ApiRequests;

import io.tus.android.client.TusPreferencesURLStore;
import io.tus.java.client.ProtocolException;
import io.tus.java.client.TusClient;
import io.tus.java.client.TusExecutor;
import io.tus.java.client.TusUpload;
import io.tus.java.client.TusUploader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUploadService extends JobIntentService {
  /**
   * Built in onCreate; every upload depends on the creation URL and resume store set there.
   */
  private TusClient tusClient;
  /**
   * Mode used for every access to the preferences file, so all methods read and write the same
   * private store.
   */
  int prefsMode = Context.MODE_PRIVATE;

  /**
   * Rewrites the whole stored list: loads it, appends the new request and saves it back under one
   * key, so earlier pending requests are kept. apply updates the in-memory preferences at once, so
   * the following loadPending already sees the addition.
   */
  private void savePending(UploadRequest pendingFiles) {
    List<UploadRequest> jsonFiles = loadPending();
    jsonFiles.add(pendingFiles);
    String json = new Gson().toJson(jsonFiles);
    SharedPreferences prefs = getSharedPreferences("syvovan_image_preferences", prefsMode);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("tus_pending_json", json);
    editor.apply();
  }

  /**
   * JobIntentService expects the same job id for all work enqueued to one service class, so every
   * enqueue goes through this helper with 4000.
   */
  public static void enqueueService(Context context, Intent intent) {
    enqueueWork(context, ImageUploadService.class, 4000, intent);
  }

  /**
   * Returns a new, mutable empty list when nothing has been stored yet; otherwise Gson rebuilds
   * the list, using a TypeToken so the element type survives erasure.
   */
  private List<UploadRequest> loadPending() {
    SharedPreferences prefs = getSharedPreferences("syvovan_image_preferences", prefsMode);
    String jsonFiles = prefs.getString("tus_pending_json", "");
    if (!jsonFiles.isEmpty()) {
      Gson gson = new Gson();
      Type listType = new TypeToken<List<UploadRequest>>() {
      }.getType();
      return gson.fromJson(jsonFiles, listType);
    }
    return new ArrayList<>();
  }


  /**
   * Runs once the last file of a request has an id. It removes the request from the stored list,
   * matching it by UploadRequest equality through indexOf, saves the list, and then reports the
   * ids.
   */
  private void onUploadsFinished(List<String> ids, UploadRequest pendingFiles) {
    Map<String, String> profileIdMap = new HashMap<>();
    List<UploadRequest> jsonFiles = loadPending();
    jsonFiles.remove(jsonFiles.indexOf(pendingFiles));
    SharedPreferences prefs = getSharedPreferences("syvovan_image_preferences", prefsMode);
    String json = new Gson().toJson(jsonFiles);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("tus_pending_json", json);
    editor.apply();

    //Merge strings
    StringBuilder builder = new StringBuilder();
    // Joins ids with ';' only between entries, e.g. ["a1", "b2"] gives "a1;b2" and a single id
    // gives just "a1".
    for (String id : ids) {
      builder.append(builder.toString().isEmpty() ? "" : ";");
      builder.append(id);
    }
    // Profile image requests send the joined string under "tusIds"; any other request type gets
    // the id list set on its feedback object, which is then submitted.
    if (pendingFiles.requestType == UploadRequest.RequestType.PROFILE_IMAGE) {
      profileIdMap.put("tusIds", builder.toString());
      RemoteLogger remoteLogger = new RemoteLogger(this);
      remoteLogger.logRequest(ApiRequests.updateUserProfile(profileIdMap));
    } else {
      pendingFiles.feedback.tusIds = ids;
      RemoteLogger remoteLogger = new RemoteLogger(this);
      remoteLogger.logRequest(ApiRequests.submitFeedback(pendingFiles.feedback));
    }

  }

  /**
   * Uploads each file path of the request in order, each inside a TusExecutor that repeats
   * makeAttempt on failure. uploadIds is shared by all the anonymous executors, so the request
   * finishes only when every file has produced a non-empty id; if any id is missing, the count
   * never reaches the file total and the request remains stored.
   */
  private void uploadFiles(final UploadRequest pendingFiles) throws ProtocolException, IOException {
    final List<String> uploadIds = new ArrayList<>();
    for (String file : pendingFiles.files) {
      // A null path ends the whole method, so later paths are not uploaded and the request is not
      // finished or removed.
      if (file == null) return;
      TusUpload upload = new TusUpload(new File(file));
      new TusExecutor() {

        @Override
        protected void makeAttempt() throws ProtocolException, IOException {
          // With resuming enabled in onCreate, the client looks up a stored upload URL for this
          // file and continues from its offset, otherwise it creates a new upload.
          TusUploader uploader = tusClient.resumeOrCreateUpload(upload);
          Log.d("", "Upload Starting: ." + uploader.getUploadURL().toString());
          // Each uploadChunk call sends at most 1024 bytes.
          uploader.setChunkSize(1024);

          // Logs progress before each chunk; uploadChunk returns -1 when no bytes remain. Example:
          // offset 512 of a 2048-byte file logs 25.0.
          do {
            long totalBytes = upload.getSize();
            double progress =
                (double) uploader.getOffset() / totalBytes * 100;
            Log.d("", "Upload at " + progress);
          } while (uploader.uploadChunk() > -1);

          uploader.finish();

          String url = uploader.getUploadURL().toString();
          // The id is the last path segment of the upload URL, e.g. ".../files/abc123" gives
          // "abc123"; a URL ending in '/' gives an empty id.
          String id = url.substring(url.lastIndexOf('/') + 1);
          if (id == null || id.isEmpty()) {
            RemoteLogger remoteLogger = new RemoteLogger(getBaseContext());
            remoteLogger.logError("Tus - Failed to upload image");
          } else {
            Log.d("", "Upload available at: " + uploader.getUploadURL().toString());
            uploadIds.add(id);
          }
          // Checked after each file so that only the attempt that completes the final file
          // triggers onUploadsFinished.
          if (uploadIds.size() == pendingFiles.files.size()) {
            onUploadsFinished(uploadIds, pendingFiles);
          }
        }
      }.makeAttempts();
    }
  }

  /**
   * Puts the request in the intent under the file-path key; onHandleWork reads it back with
   * getParcelableExtra.
   */
  public static void enqueueUpload(Context context, UploadRequest pendingFiles) {
    Intent intent = new Intent(context, ImageUploadService.class);
    intent.setAction("com.syvovan.android.services.action.UPLOAD");
    intent.putExtra("com.syvovan.android.services.extra.FILE_PATH", pendingFiles);
    enqueueService(context, intent);
  }

  /**
   * Every stored request is uploaded, including requests left over from earlier runs, not only the
   * one just received.
   */
  private void uploadPending() throws ProtocolException, IOException {
    List<UploadRequest> jsonFiles = loadPending();
    for (UploadRequest request : jsonFiles) {
      uploadFiles(request);
    }
  }

  @Override
  protected void onHandleWork(Intent intent) {
    if (intent != null) {
      savePending((UploadRequest) intent.getParcelableExtra("com.syvovan.android.services.extra.FILE_PATH"));
    }
    try {
      uploadPending();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ProtocolException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  @Override
  public void onCreate() {
    super.onCreate();
    tusClient = new TusClient();
    try {
      // The local app mode uploads to the API host that the setting names.
      String creationUrl = AppPreferences.getInstance().getAppMode().equalsIgnoreCase("Local")
          ? ApiClient.getBaseUrl() + "/files" : "https://upload.example/files";
      tusClient.setUploadCreationURL(new URL(creationUrl));

      // The resume store shares the preferences file that also holds the pending list.
      SharedPreferences prefs = getSharedPreferences("syvovan_image_preferences", prefsMode);
      tusClient.enableResuming(new TusPreferencesURLStore(prefs));
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }
}
