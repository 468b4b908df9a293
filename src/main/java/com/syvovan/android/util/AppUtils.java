/*
 * Static helpers for an Android app's screens: formatting counts, dates and phone numbers, mapping
 * media-type and privacy labels to text and icons, turning hashtags into clickable names, sharing
 * content to a chosen app, and reading device, SIM, network and notification state. Every method
 * is static, and no state lives in the class; data comes from the arguments, the AppPreferences
 * singleton or the application instance. Link sharing runs from shareLinkWithTracking through an
 * asynchronous short-URL callback into shareByType and sendTextIntent, and then records the share
 * with RemoteLogger. Token encryption runs from encryptJwe through loadPublicKey to
 * readPublicKeyPem, which reads the key from the assets on every call. getAppVersionName puts the
 * build number last so that isOlderVersion can compare stored versions by that last component
 * alone.
 */
package com.syvovan.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mukesh.countrypicker.Country;
import com.syvovan.android.SyvovanApplication;
import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistSummaryActivity;
import com.syvovan.android.activities.ContactUsActivity;
import com.syvovan.android.activities.EventSummaryActivity;
import com.syvovan.android.activities.FeedSummaryActivity;
import com.syvovan.android.activities.MovieSummaryActivity;
import com.syvovan.android.activities.ShareIntentBottomSheetActivity;
import com.syvovan.android.activities.StatsBottomSheetActivity;
import com.syvovan.android.api.data.AuthToken;
import com.syvovan.android.api.data.ValidationException;
import com.syvovan.android.api.data.model.ApiOption;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.model.FeedSource;
import com.syvovan.android.api.data.model.Gallery;
import com.syvovan.android.api.data.model.GalleryItem;
import com.syvovan.android.api.data.feed.Screen;
import com.syvovan.android.api.data.feed.TabList;
import com.syvovan.android.api.data.settings.FeatureFlag;
import com.syvovan.android.api.data.settings.FeatureToggle;
import com.syvovan.android.api.data.settings.PlatformInfo;
import com.syvovan.android.callbacks.ApiCallbacks;
import com.syvovan.android.channels.ListTypeHolder;
import com.syvovan.android.logging.RemoteLogger;
import com.syvovan.android.prefs.AppPreferences;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.lang.JoseException;

public class AppUtils {

    /**
     * Returns the screens in slug order; a slug with no map entry is skipped, a slug listed twice
     * adds its screen twice, and an empty slug list gives an empty list.
     */
    public static List<Screen> collectMatchingEntries(List<String> slugs, Map<String, Screen> feedMap) {
        List<Screen> results = new ArrayList<>();

        for(String slug : slugs) {
            Screen match = feedMap.get(slug);
            if (match != null) {
                results.add(match);
            }

        }
        return results;
    }

    public static void setQuantityText(TextView textView, int pluralResId, Integer quantity) {
        // A null quantity counts as zero, so the plural form for 0 is chosen and 0 is printed.
        int quantityToFormat = quantity != null ? quantity : 0;
        // The quantity goes in twice: once to pick the plural form and once as the format argument
        // that is printed, so 3 picks the "other" form in English and fills in "3".
        textView.setText(textView.getResources().getQuantityString(pluralResId, quantityToFormat, quantityToFormat));
    }

    /**
     * Builds a JSON array with one object per slug, holding the slug under "name" and the matching
     * screen's etag under "etag".
     */
    public static String buildEtagJson(List<String> screenSlugs, TabList tabList) {
        Gson gson = new Gson();
        List<JsonObject> jsonChildren = new ArrayList<>();

        for (String screenName : screenSlugs) {
            JsonObject rootObject = new JsonObject();
            rootObject.addProperty("name", screenName);

            // The etag is looked up only in tab 0. A null tab list, no tabs, no content map or no
            // screen for this slug each give a null etag rather than an exception.
            rootObject.addProperty("etag",
                    (tabList != null && tabList.getTabs() != null && tabList.getTabs().size() > 0) &&
                            (tabList.getTabs().get(0).getContent() != null && tabList.getTabs().get(0).getContent().get(screenName) !=null) ?
                    tabList.getTabs().get(0).getContent().get(screenName).getEtag() : null);
            jsonChildren.add(rootObject);
        }

        return gson.toJson(jsonChildren);
    }

    /**
     * Uses the same plural formatting as setQuantityText, then passes the text to
     * setTextWithPrimaryFont so the leading number is set in the semi-bold font.
     */
    public static void setQuantityTextWithCount(TextView textView, int pluralResId, Integer quantity) {
        int quantityToFormat = quantity != null ? quantity : 0;
        String text = textView.getResources().getQuantityString(pluralResId, quantityToFormat, quantityToFormat);
        setTextWithPrimaryFont(textView, text, quantityToFormat);
    }

    /**
     * Lists the activities that accept a plain-text ACTION_SEND, the set the share helpers below
     * pick a target from.
     */
    public static List<ResolveInfo> getShareActivities(Context context) {
        List<String> blackList = new ArrayList<String>();
        final List<ResolveInfo> matches = new ArrayList<ResolveInfo>();
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND, null);
        shareIntent.setType("text/plain");

        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> candidates = packageManager.queryIntentActivities(shareIntent, 1024);

        // no black list, keep it short
        if (blackList.isEmpty()) {
            matches.addAll(candidates);
        } else {
            // With a non-empty list, each candidate whose package name is on it is dropped, and
            // the rest keep their order.
            if (!candidates.isEmpty()) {
                for (ResolveInfo candidate : candidates) {
                    String packageName = candidate.activityInfo.packageName;
                    if (!blackList.contains(packageName)) {
                        matches.add(candidate);
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Puts a span with the asset font over the first characters of the text, as many as quantity
     * has digits. The text must begin with that number: for quantity 12 and "12 followers" the
     * span covers indices 0 to 2.
     */
    public static void setTextWithPrimaryFont(TextView textView, String value, int quantity) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(value);
        // The font is loaded from the assets on every call; nothing here caches the Typeface.
        Typeface externalFont = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/primary_semi_bold.ttf");
        spannable.setSpan(new CustomTypefaceSpan("", externalFont), 0, String.valueOf(quantity).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Wraps encryptJwe and returns null after printing the stack trace when any of its three
     * checked exceptions is thrown, so callers must handle null.
     */
    public static String encryptTokenQuietly(String token) {
        try {
            return encryptJwe(token);
        } catch (JoseException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }

        return null;
    }

    public static void setResendCountdown(Context context, TextView textView, String remaining) {
        String text = "Resend code in ";
        String content = text + remaining;
        Spannable resendCode = new SpannableString(content);
        // The span starts at the total length minus the length of remaining, so for "0:42" it
        // colors the last four characters; the colored part follows the remaining text at any
        // length.
        resendCode.setSpan(new ForegroundColorSpan(getThemeColor(context, R.attr.themeTextColor)), resendCode.length() - remaining.length(), resendCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(resendCode, TextView.BufferType.SPANNABLE);
    }

    /**
     * Maps a display label to a lower-case media type, ignoring case. Any label other than Movie,
     * Feed or Image, an empty one included, becomes "video". The argument must not be null.
     */
    public static String toLowerMediaType(String displayType) {
        if (displayType.equalsIgnoreCase("Movie")) {
            return "movie";
        } else if (displayType.equalsIgnoreCase("Feed")) {
            return "feed";
        } else if (displayType.equalsIgnoreCase("Image")) {
            return "image";
        } else {
            return "video";
        }
    }

    public static void shareLinkWithTracking(Context context, ResolveInfo resolveInfo, String sharedMediaUri, String subject, String title,
                                             String shareDest, String navTo, String mediaUid, String userId, ListTypeHolder listTypeHolder) {
        // Builds a link object keyed by the media URI and marked for public indexing, then asks
        // for a short URL asynchronously.
        BranchUniversalObject deepLinkBuilder = new BranchUniversalObject();

        deepLinkBuilder.setCanonicalIdentifier(sharedMediaUri);
        deepLinkBuilder.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        deepLinkBuilder.setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

        ContentMetadata deepLinkBuilderData = new ContentMetadata();

        // The media id always goes into the metadata; the list type is added only when a holder
        // with a non-empty list type is given.
        deepLinkBuilderData.addCustomMetadata("pyTinyId", mediaUid);
        if (listTypeHolder != null) {
            if (!TextUtils.isEmpty(listTypeHolder.getListType())) {
                deepLinkBuilderData.addCustomMetadata("syvovanListType", listTypeHolder.getListType());
            }
        }

        deepLinkBuilder.setContentMetadata(deepLinkBuilderData);

        // Title and description are set only when non-empty, so empty values leave the link
        // object's defaults.
        if (!TextUtils.isEmpty(title)) {
            deepLinkBuilder.setTitle(title);
        }

        if (!TextUtils.isEmpty(subject)) {
            deepLinkBuilder.setContentDescription(subject);
        }

        LinkProperties builderOptions = new LinkProperties();
        builderOptions.setChannel(shareDest);
        builderOptions.addControlParameter("nav_to", navTo);
        // The current time in milliseconds goes in as a control parameter, so two shares of the
        // same item carry different values.
        builderOptions.addControlParameter("custom_random", Long.toString(Calendar.getInstance().getTimeInMillis()));
        // The callback runs once the short URL exists; on an error nothing is shared or logged.
        deepLinkBuilder.generateShortUrl(context, builderOptions, (url, error) -> {
            if (error == null) {
                String uriPath = getUrlPathWithoutSlashes(url);
                // The slash-free path is both the check that the URL parsed and the identifier in
                // the share record; an empty path stops the share.
                if (uriPath != null && !uriPath.isEmpty()) {
                    // The share intent goes out first, then the share is recorded through
                    // RemoteLogger with the target app's package name and visible label.
                    shareByType(context, resolveInfo, url, shareDest);
                    RemoteLogger remoteLogger = new RemoteLogger(context);
                    remoteLogger.logRequest(ApiRequests.recordShareToApp(userId, uriPath, resolveInfo.activityInfo.packageName, resolveInfo.loadLabel(context.getPackageManager()).toString(), false));
                }
            }

        });
    }

    /**
     * Picks the type from case-sensitive substrings, checked in this order, so a URL holding both
     * "movie" and "feed" counts as a movie; a URL with none of the three words counts as video.
     */
    public static String toMediaTypeFromUrl(String url) {
        if (url.contains("movie")) {
            return "movie";
        } else if (url.contains("feed")) {
            return "feed";
        } else if (url.contains("image")) {
            return "image";
        } else {
            return "video";
        }
    }

    /**
     * Sends an image share straight to the chosen app, with the image URI as the stream extra,
     * then records it through RemoteLogger with the last argument true.
     */
    public static void shareImageWithTracking(Context context, ResolveInfo resolveInfo, Uri imageUri, String galleryTitle) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        // Setting the package limits the intent to that app, so no system chooser is shown.
        shareIntent.setPackage(resolveInfo.activityInfo.packageName);
        context.startActivity(shareIntent);

        RemoteLogger remoteLogger = new RemoteLogger(context);
        remoteLogger.logRequest(ApiRequests.recordShareToApp(galleryTitle, null, resolveInfo.activityInfo.packageName, resolveInfo.loadLabel(context.getPackageManager()).toString(), true));
    }

    /**
     * Capitalizes a known media type, ignoring case; any other value becomes "Video". The argument
     * must not be null.
     */
    public static String toDisplayMediaType(String mediaType) {
        if (mediaType.equalsIgnoreCase("movie")) {
            return "Movie";
        } else if (mediaType.equalsIgnoreCase("feed")) {
            return "Feed";
        } else if (mediaType.equalsIgnoreCase("image")) {
            return "Image";
        } else {
            return "Video";
        }
    }

    /**
     * Shows a dialog with positive and negative buttons, plus a neutral button when zeroAuthLabel
     * is non-null. Each listener may be null, and its button then only closes the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positiveTitle, String zeroAuthLabel, String negativeTitle,
                                         DialogInterface.OnClickListener listener,
                                         DialogInterface.OnClickListener zeroAuthListener,
                                         DialogInterface.OnClickListener rejectListener, boolean allowCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SyvovanDialogStyle);
        // allowCancel decides whether the dialog can be dismissed without pressing a button, and
        // so without any of the three listeners running.
        builder.setCancelable(allowCancel);

        // Literal backslash-n pairs in the message become real line breaks. The message must not
        // be null; the title may be.
        builder.setMessage(message.replace("\\n", "\n"));
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setPositiveButton(positiveTitle,
                (dialog, id) -> {
                    if (listener != null) {
                        listener.onClick(dialog, id);
                    }
                });
        builder.setNegativeButton(negativeTitle, (dialog, id) -> {
            if (rejectListener != null) {
                rejectListener.onClick(dialog, id);
            }
        });

        if (zeroAuthLabel != null) {
            builder.setNeutralButton(zeroAuthLabel, (dialog, id) -> {
                if (zeroAuthListener != null) {
                    zeroAuthListener.onClick(dialog, id);
                }
            });
        }

        builder.show();
    }

    /**
     * Uses the same case-insensitive mapping as toDisplayMediaType but returns a drawable id;
     * unknown types get the video icon.
     */
    public static int getMediaTypeIcon(String mediaType) {
        if (mediaType.equalsIgnoreCase("movie")) {
            return R.drawable.ic_movies_type;
        } else if (mediaType.equalsIgnoreCase("feed")) {
            return R.drawable.ic_feed_type;
        } else if (mediaType.equalsIgnoreCase("image")) {
            return R.drawable.ic_image_type;
        } else {
            return R.drawable.ic_video_type;
        }
    }

    /**
     * Shows a snackbar on the given view, with the theme's selected-item color as its background.
     */
    public static void showSnackbar(Context context, View viewContainer, String message, int duration, String caption, View.OnClickListener listener) {
        Snackbar snackBar = Snackbar.make(viewContainer, message, duration);
        snackBar.getView().setBackgroundColor(getThemeColor(context, R.attr.themeItemSelectedBackground));

        // The action and its orange text are added only when a caption is given; with no caption
        // the listener is ignored.
        if (!TextUtils.isEmpty(caption)) {
            snackBar.setAction(caption, listener);
            snackBar.setActionTextColor(context.getResources().getColor(R.color.color_orange));
        }

        snackBar.show();
    }

    /**
     * The SIM operator string is the three-digit mobile country code followed by the network code.
     * This returns everything after the first three characters, or an empty string when no
     * operator is reported.
     */
    public static String getSimMnc() {
        TelephonyManager telephonyManagerNew = (TelephonyManager) SyvovanApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManagerNew != null && telephonyManagerNew.getSimOperator() != null && !telephonyManagerNew.getSimOperator().isEmpty()) {
            return telephonyManagerNew.getSimOperator().substring(3);
        } else {
            return "";
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces each #key whose key is among the options with that option's display text; unknown
     * tags stay as written, and null text gives null.
     */
    public static String replaceHashtagsWithNames(List<ApiOption> hashtags, String textMessage) {
        if (textMessage == null) {
            return null;
        }
        // Matches a '#' at the start or after a non-word character, followed by non-whitespace
        // that must end at a word boundary. For "#abc," the match backs off to "#abc".
        Pattern MY_PATTERN = Pattern.compile("(?:^|\\B)#[^\\s]+(?:\\b|\\r)");
        Matcher mat = MY_PATTERN.matcher(textMessage);

        // Null options are skipped; when two options share a key, the later one wins.
        Map<String, ApiOption> hashTagMap = new HashMap<>();
        for (ApiOption hashTag : hashtags) {
            if (hashTag != null) {
                hashTagMap.put(hashTag.key, hashTag);
            }
        }

        List<ApiOption> realSavedTags = new ArrayList<>();
        while (mat.find()) {
            // Every '#' is removed from the match to form the key, so "#abc" looks up "abc".
            String matchedKey = mat.group().replace("#", "");
            ApiOption storedResource = hashTagMap.get(matchedKey);
            if (storedResource != null) {
                realSavedTags.add(storedResource);
                // The matcher keeps scanning the original string, so replacements never shift
                // later matches. replace swaps every copy of the tag at once, so a repeated tag is
                // settled at its first match.
                textMessage = textMessage.replace(mat.group(), storedResource.display);
            }
        }
        return textMessage;
    }

    /**
     * Sends a subject and text to one app's package; NEW_TASK lets it start from any Context.
     */
    private static void sendTextIntent(Context context, ResolveInfo resolveInfo, String title, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(resolveInfo.activityInfo.packageName);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(shareIntent);
    }

    /**
     * Pairs the in-app notification preference (app) with whether the system lets this app post
     * notifications (os).
     */
    public static PlatformInfo buildNotificationSettings(Context context) {
        PlatformInfo pi = new PlatformInfo();

        FeatureFlag featureFlag = new FeatureFlag();
        featureFlag.setEnabled(AppPreferences.getInstance().isNotificationsEnabled());
        FeatureToggle toggle = new FeatureToggle();
        NotificationManagerCompat notificationManagerNew = NotificationManagerCompat.from(context);
        toggle.setEnabled(notificationManagerNew.areNotificationsEnabled());
        pi.setOs(toggle);
        pi.setApp(featureFlag);

        return pi;
    }

    /**
     * Copies fresh data from backgroundData into uiData and returns uiData, changed in place; a
     * null uiData returns backgroundData unchanged.
     */
    public static TabList mergeMetadata(TabList backgroundData, TabList uiData) {
        if (uiData != null) {
            // backgroundData must be non-null and hold at least one tab here; only tab 0 carries
            // screen content.
            Map<String, Screen> backgroundScreens = backgroundData.getTabs().get(0).getContent();
            if (backgroundScreens != null && backgroundScreens.size() > 0) {
                // Each background screen replaces the screen under the same key in the UI's tab 0,
                // and the map is created if missing. UI screens whose keys are absent from the
                // background stay.
                for (String uiKey : backgroundScreens.keySet()) {
                    if (uiData.getTabs().get(0).getContent() == null) {
                        uiData.getTabs().get(0).setContent(new HashMap<String, Screen>());
                    }
                    if (uiData.getTabs().get(0).getContent().get(uiKey) != null) {
                        uiData.getTabs().get(0).getContent().remove(uiKey);
                    }
                    uiData.getTabs().get(0).getContent().put(uiKey, backgroundScreens.get(uiKey));
                }
            }

            // Unread state is copied by position, not by identity. backgroundData needs at least
            // as many tabs as uiData, and each nested tab list at least as many entries.
            for (int tabIndex = 0; tabIndex < uiData.getTabs().size(); tabIndex += 1) {
                uiData.getTabs().get(tabIndex).setUnread(backgroundData.getTabs().get(tabIndex).getUnread());

                if (uiData.getTabs().get(tabIndex).getTabs() != null &&
                        backgroundData.getTabs().get(tabIndex).getTabs() != null) {
                    for (int shortcutIndex = 0; shortcutIndex < uiData.getTabs().get(tabIndex).getTabs().size(); shortcutIndex += 1) {
                        uiData.getTabs().get(tabIndex).getTabs().get(shortcutIndex).setUnread(
                            backgroundData.getTabs().get(tabIndex).getTabs().get(shortcutIndex).isUnread()
                        );
                    }
                }
            }

            // Tab 0's refresh sections always come from the background data, even when that value
            // is null.
            uiData.getTabs().get(0).setWithinAppRefreshSections(backgroundData.getTabs().get(0).getWithinAppRefreshSections());

            return uiData;
        }

        return backgroundData;
    }

    /**
     * Parses "yyyy-MM-dd" in the default time zone, giving midnight of that day; text that doesn't
     * parse gives null.
     */
    public static Date parseIsoDate(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only "Private", in any case, maps to "private"; every other value becomes public.
     */
    public static String toApiPrivacy(String displayStatus) {
        if (displayStatus.equalsIgnoreCase("Private")) {
            return "private";
        } else {
            return "public";
        }
    }

    /**
     * Only "private", in any case, maps to "Private"; every other value becomes "Public".
     */
    public static String toDisplayPrivacy(String apiStatus) {
        if (apiStatus.equalsIgnoreCase("private")) {
            return "Private";
        } else {
            return "Public";
        }
    }

    /**
     * Only "private", in any case, gets the private icon; the label must not be null.
     */
    public static int getPrivacyIcon(String privacyLabel) {
        if (privacyLabel.equalsIgnoreCase("private")) {
            return R.drawable.privacy_private;
        } else {
            return R.drawable.privacy_public;
        }
    }

    /**
     * Unlike getPrivacyIcon, a null or empty label is accepted here and treated as public.
     */
    public static int getPrivacyIconWithBackground(String privacyLabel) {
        if (!TextUtils.isEmpty(privacyLabel) && privacyLabel.equalsIgnoreCase("private")) {
            return R.drawable.privacy_private_with_bg;
        } else {
            return R.drawable.privacy_public_with_bg;
        }
    }

    /**
     * Turns the PEM text into an RSA public key: the armor lines are stripped, the Base64 body is
     * decoded and read as an X.509 SubjectPublicKeyInfo structure.
     */
    private static PublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // readPublicKeyPem joins lines with no separators, so once the markers are gone the body
        // is a single Base64 run; trim removes whitespace around it.
        String key = readPublicKeyPem().replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
        byte[] data = Base64.decode(key.trim(), Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        return fact.generatePublic(spec);
    }

    /**
     * Reads the key asset line by line and returns the lines joined with their line breaks
     * dropped.
     */
    private static String readPublicKeyPem() {
        InputStream public_key  = null;
        InputStreamReader isr_pubkey = null;
        BufferedReader bufr_pubkey = null;
        String inputLine;
        StringBuilder publicKeyPEM = new StringBuilder();
        try {
            public_key = SyvovanApplication.getInstance().getAssets().open("raw/jwt-pub.txt");
            isr_pubkey = new InputStreamReader(public_key);
            bufr_pubkey = new BufferedReader(isr_pubkey);

            while((inputLine = bufr_pubkey.readLine()) != null){
                publicKeyPEM.append(inputLine);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }finally {
            // Each stream object is closed if it was opened; a failure on one close skips the
            // later ones and is printed.
            try {
                if (public_key != null) {
                    public_key.close();
                }
                if (isr_pubkey != null) {
                    isr_pubkey.close();
                }
                if (bufr_pubkey != null) {
                    bufr_pubkey.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return publicKeyPEM.toString();

    }

    /**
     * Returns the number of SIM slots the phone reports; below API level 23 the count stays 0.
     */
    public static int getSimSlotCount() {
        TelephonyManager telephonyMgr = (TelephonyManager) SyvovanApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        int count = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            count = telephonyMgr.getPhoneCount();
        }

        return count;
    }

    /**
     * Joins names with commas and " & " before the last: ["A","B","C"] gives "A, B & C" and
     * ["A","B"] gives "A & B"; a single name gets no divider.
     */
    public static String joinNamesWithAmpersand(List<String> strings) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < strings.size(); i += 1) {
            // Whether a divider goes in depends on whether anything has been written yet, not on
            // the index.
            if (!result.toString().isEmpty()) {
                String divider = i < strings.size() - 1 ? ", " : " & ";
                result.append(divider);
            }
            result.append(strings.get(i));
        }
        return result.toString();
    }

    /**
     * Picks the summary screen from case-sensitive substrings in this order: artist or user, then
     * event, then movie, and feed for the rest. "/user/movie" therefore opens the artist summary.
     */
    public static Class<?> getSummaryActivityClass(String url) {
        Class<?> activityClass;
        if (url.contains("Artist") || url.contains("artist") || url.contains("user")) {
            activityClass = ArtistSummaryActivity.class;
        } else if (url.contains("event")) {
            activityClass = EventSummaryActivity.class;
        } else if (url.contains("movie")) {
            activityClass = MovieSummaryActivity.class;
        } else {
            activityClass = FeedSummaryActivity.class;
        }
        return activityClass;
    }

    /**
     * Picks the suffix from day % 20. Days 1 and 21 give "st", 2 and 22 give "nd", 3 and 23 give
     * "rd", and 11, 12 and 13 leave 11, 12 and 13 and fall to "th". Day 31 leaves 11, so it needs
     * its own "st" branch.
     */
    private static SimpleDateFormat getOrdinalDateFormat(int day) {
        if (day % 20 == 1) {
            return new SimpleDateFormat("MMM d'st', yyyy");
        } else if (day % 20 == 2) {
            return new SimpleDateFormat("MMM d'nd', yyyy");
        } else if (day % 20 == 3) {
            return new SimpleDateFormat("MMM d'rd', yyyy");
        } else if (day == 31) {
            return new SimpleDateFormat("MMM d'st', yyyy");
        } else {
            return new SimpleDateFormat("MMM d'th', yyyy");
        }
    }

    /**
     * Resolves a theme attribute, following references, and returns the resource id it points to;
     * an unresolved attribute leaves the new TypedValue's 0.
     */
    public static int getThemeResourceId(Context mContext, int id) {
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Resolves the attribute the same way but returns the raw data, which for a color is its ARGB
     * value; an unresolved attribute gives 0.
     */
    public static int getThemeColor(Context context, int attributeResourceId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attributeResourceId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Tints the given drawable in place with the theme's menu icon color, painting that color
     * where the drawable is opaque (SRC_IN), and returns the same instance.
     */
    public static Drawable tintMenuIcon(Context context, Drawable drawable) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.themeMenuItemsIconColor, typedValue, true);
        drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN );
        return drawable;
    }

    /**
     * Formats the current instant with the "z" pattern, so the abbreviation shows daylight saving
     * when it is in effect; getTimeZoneName always gives the standard-time name.
     */
    public static String getTimeZoneAbbreviation() {
        SimpleDateFormat zoneDateFormat = new SimpleDateFormat("z", Locale.getDefault());
        return zoneDateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Stores the user id and the access, refresh and pub-sub tokens from a sign-in; pubSub must
     * not be null.
     */
    public static void saveUserSession(AuthToken authTokenInfo) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.putString("userId", authTokenInfo.tinyId);
        appPreferences.saveOAuthToken(authTokenInfo.accessToken);
        appPreferences.saveRefreshToken(authTokenInfo.refreshToken);
        appPreferences.putString("pubsubToken", authTokenInfo.pubSub.token);

        RemoteLogger refreshTokenLog = new RemoteLogger(SyvovanApplication.getInstance());
        // Logs only whether a refresh token can be read back after saving, never the token itself.
        refreshTokenLog.logInfo("Refresh Token on Disk - " + (appPreferences.getRefreshToken() != null));
    }

    private static String getUrlPathWithoutSlashes(String sharedUrl) {
        URL appLinkUrl = null;
        try {
            appLinkUrl = new URL(sharedUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String uriPath = "";
        if (appLinkUrl != null) {
            uriPath = appLinkUrl.getPath().replace("/", "");
        }
        return uriPath;
    }

    public static boolean isAgeAtLeast13(int day, int month, int year) {
        Calendar inputCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();

        // month is zero-based, as Calendar expects. The age is the year difference, minus one when
        // today's month and day come before the birth month and day. Turning 13 today passes.
        inputCalendar.set(year, month, day);

        // A birthday on day 15 of a month, with today on day 14 of that month 13 calendar years
        // later, starts diff at 13 and drops it to 12, so the result is false.
        int diff = nowCalendar.get(Calendar.YEAR) - inputCalendar.get(Calendar.YEAR);

        if (nowCalendar.get(Calendar.MONTH) < inputCalendar.get(Calendar.MONTH)
                || (nowCalendar.get(Calendar.MONTH) == inputCalendar.get(Calendar.MONTH)
                && nowCalendar.get(Calendar.DAY_OF_MONTH) < inputCalendar.get(Calendar.DAY_OF_MONTH))) {
            diff--;
        }

        Integer ageInt = new Integer(diff);
        return ageInt >= 13;
    }

    /**
     * Returns the text after the first known video-URL marker (watch?v=, /videos/, embed/,
     * youtu.be/, /v/, /e/ and percent-encoded forms) up to the next '#', '&', '?' or line break,
     * or null when nothing matches. ".../watch?v=abc123&t=5" gives "abc123".
     */
    public static String extractYoutubeId(String youtubeUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        if(matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * Gives the standard-time short name of the default zone, with no daylight-saving adjustment.
     */
    public static String getTimeZoneName() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Shows the source label and sets its tap action; a null source gets the fixed default label
     * and always opens the contact screen.
     */
    public static void bindSourceLabel(final FeedSource sourceData, TextView textView, final Activity context) {
        if (sourceData != null) {
            // An empty display name falls back to a fixed default label.
            String sourceLabel = !TextUtils.isEmpty(sourceData.displayName) ? sourceData.displayName : "Streamora";
            textView.setText("Source: " + sourceLabel);
            String finalSourceLabel = sourceLabel;


            textView.setOnClickListener(v -> {
                // The web view opens only when the source has a URL and the host is a
                // StatsBottomSheetActivity, which is then cast to ApiCallbacks; every other case
                // opens the contact screen.
                if (TextUtils.isEmpty(sourceData.url) || !(context instanceof StatsBottomSheetActivity)) {
                    context.startActivity(new Intent(context, ContactUsActivity.class));
                } else {
                    ((ApiCallbacks) context).showWebView(sourceData.url, finalSourceLabel);
                }
            });

            // A null show flag means visible; only an explicit false hides the label.
            if (sourceData.show != null) {
                if (sourceData.show) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setText("Source: Streamora");
            textView.setOnClickListener(v -> context.startActivity(new Intent(context, ContactUsActivity.class)));
        }
    }

    /**
     * Returns the default zone's ID, such as "Europe/Paris", rather than a display name like the
     * two methods above.
     */
    public static String getTimeZoneId() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }

    /**
     * Opens the share sheet for an app invite, passing the current user id in the share-URL
     * position and "/app_invite" as the app link path.
     */
    public static void shareAppInvite(Context context, String title) {
        String shareTitle = "Streamora";
        String imageUrl = "https://imgcdn.streamora.example/categories/vVKgo80al9E,/metadata/poster-detailed.jpg";
        String shareUrl = AppPreferences.getInstance().getUserId();
        String itemTitle = "StreamoraAppShare";
        String appLinkUrl = "/app_invite";
        context.startActivity(ShareIntentBottomSheetActivity.createIntent(context, "app_invite", appLinkUrl, shareUrl, itemTitle, shareTitle, null, imageUrl));
    }

    /**
     * Reports whether the system allows this app's notifications, apart from the in-app
     * preference.
     */
    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * True when the stored latest version is newer than the running one; a missing or empty stored
     * value means no update. Only the last numbers are compared, so running "2.5.2034" against a
     * stored "2.6.2040" compares 2034 with 2040.
     */
    public static boolean isUpdateAvailable(Context context) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        String latestVersion = appPrefs.getStringValue("latestVersion");
        if (TextUtils.isEmpty(latestVersion)) {
            return false;
        } else {
            String currentVersion = getAppVersionName(context);
            return currentVersion != null && latestVersion != null && AppUtils.isOlderVersion(currentVersion, latestVersion);
        }
    }

    /**
     * Converts with the system display density and truncates rather than rounds: 10 dp at density
     * 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * "Always" plays, "When on Wi-Fi" plays only while NetworkUtils reports Wi-Fi, and any other
     * stored value does not play.
     */
    public static boolean shouldAutoplay(Context context) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        String autoplayOption = appPrefs.getAutoplaySetting("Autoplay");
        if (autoplayOption.equalsIgnoreCase("Always")) {
            return true;
        } else if (autoplayOption.equalsIgnoreCase("When on Wi-Fi")) {
            return NetworkUtils.isWifiConnected(context);
        } else {
            return false;
        }
    }

    /**
     * Reads epoch milliseconds from text and formats them as "yyyy-MM-dd" in the default time
     * zone; non-numeric text throws NumberFormatException.
     */
    public static String formatMillisAsDate(String millis) {
        Long millisLong = Long.parseLong(millis);
        Date date = new Date(millisLong);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    /**
     * Connected means an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * A failed image load is worth reporting only when the device is online, since offline every
     * load fails.
     */
    public static boolean canReportErrors(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Logs, for each signature of the named package, the Base64 of its SHA-1 digest on one line
     * under the "KeyHash:" tag; a missing package or digest is printed and skipped.
     */
    public static void logKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.syvovan.android",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidEmail(String value) {
        Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = emailPattern.matcher(value);
        return m.matches();
    }

    /**
     * Routes a link by destination: an app invite sends the invite subject and text with the URL
     * appended, content shares send only the URL with an empty subject, and any other destination
     * sends nothing.
     */
    private static void shareByType(Context context, ResolveInfo resolveInfo, String url, String shareDest) {
        String str = "";

        switch (shareDest) {
            case "app_invite":
                sendTextIntent(context, resolveInfo, context.getString(R.string.invite_share_title), context.getString(R.string.invite_share_text) + " " + url);
                break;

            case "movie_share":
            case "list_share":
            case "feed_share":
            case "artist_share":
            case "event_share":
            case "gallery_item_share":
                sendTextIntent(context, resolveInfo, str, url);
                break;
        }
    }

    /**
     * Checks only the first gallery item, ignoring case in the type; a null gallery or null or
     * empty content gives false.
     */
    public static boolean isVideoItem(Gallery gallery) {
        if (gallery == null || gallery.getContent() == null || gallery.getContent().isEmpty()) {
            return false;
        }

        GalleryItem item = gallery.getContent().get(0);
        return item.getType().equalsIgnoreCase("video");
    }

    /**
     * Returns the name of the network operator the phone is registered with, not read from the
     * SIM.
     */
    public static String getCarrierName() {
        TelephonyManager telephonyManagerNew = (TelephonyManager) SyvovanApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManagerNew.getNetworkOperatorName();
    }

    /**
     * month is zero-based as Calendar expects. The time of day stays at the current time, so
     * today's date is compared against a moment just after it and isn't counted as future.
     */
    public static boolean isFutureDate(int year, int month, int day) {
        Calendar dobCal = Calendar.getInstance();

        dobCal.set(year, month, day);
        boolean isInTheFuture = dobCal.getTime().after(new Date());
        return isInTheFuture;
    }

    /**
     * Returns the first three characters of the SIM operator, the mobile country code, or an empty
     * string when none is reported.
     */
    public static String getSimMcc() {
        TelephonyManager telephonyManagerNew = (TelephonyManager) SyvovanApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManagerNew != null && telephonyManagerNew.getSimOperator() != null && !telephonyManagerNew.getSimOperator().isEmpty()) {
            return telephonyManagerNew.getSimOperator().substring(0, 3);
        } else {
            return "";
        }
    }

    /**
     * Works like isUpdateAvailable against the stored minimum version: true when the running build
     * number is below the minimum's last component.
     */
    public static boolean isBelowMinimumVersion(Context context) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        String minimumVersion = appPrefs.getStringValue("minimumVersion");
        if (TextUtils.isEmpty(minimumVersion)) {
            return false;
        } else {
            String currentVersion = getAppVersionName(context);
            return currentVersion != null && minimumVersion != null && AppUtils.isOlderVersion(currentVersion, minimumVersion);
        }
    }

    /**
     * Parses with no default region, so the number needs a leading '+': "+44 20 7946 0000" gives
     * "44". A parse failure is printed and gives an empty string.
     */
    public static String getCountryCode(String phoneNumber) {
        String countryCode = "";

        // Create an instance of the PhoneNumberUtil class
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            // Parse the input phone number
            Phonenumber.PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumber, "");

            // Get the country code from the parsed number
            countryCode = String.valueOf(parsedNumber.getCountryCode());
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        return countryCode;
    }

    /**
     * Parses "MMM dd, yyyy" in the default locale and tests it against the start of today; null,
     * empty or unparseable text gives false.
     */
    public static boolean isBeforeToday(String releaseDate) {
        if (releaseDate == null || releaseDate.isEmpty()) {
            return false;
        }

        final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        Calendar todayCal = Calendar.getInstance();
        // Today is cut back to midnight for hours, minutes, seconds and milliseconds before comparing.
        todayCal.set(Calendar.MILLISECOND, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        try {
            Date date = sdf.parse(releaseDate);
            return date.before(todayCal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unknown media types get the video list title; the argument must not be null.
     */
    public static String getCreateListTitle(String mediaType) {
        if (mediaType.equalsIgnoreCase("movie")) {
            return "CREATE NEW MOVIE LIST";
        } else if (mediaType.equalsIgnoreCase("feed")) {
            return "CREATE NEW FEED LIST";
        } else if (mediaType.equalsIgnoreCase("image")) {
            return "CREATE NEW IMAGE LIST";
        } else {
            return "CREATE NEW VIDEO LIST";
        }
    }

    /**
     * The region code tells the parser how to read numbers written without a leading '+'. A parse
     * failure returns false, as an invalid number does.
     */
    public static boolean isValidPhoneNumber(String phoneNumber, String countryCode) {
        // Create an instance of the PhoneNumberUtil class
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            // Parse the input phone number
            Phonenumber.PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumber, countryCode);
            boolean isValid = phoneNumberUtil.isValidNumber(parsedNumber);
            return isValid;
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }
    }

    /**
     * Builds "versionName.buildNumber": versionName "2.5" with versionCode 1002034 gives
     * "2.5.2034", which puts the build number last for isOlderVersion. Returns null when the
     * package info can't be read.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo pInfo = null;
        String version = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName + "." + getBuildNumber(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Checks case-sensitive substrings for the two authentication endpoints.
     */
    public static boolean isAuthRequest(String url) {
        return url.contains("start-syvovan-session") || url.contains("oauth2-refresh-access-token");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Only SIM_STATE_ABSENT counts as no SIM; unknown, locked and not-ready states all return
     * true.
     */
    public static boolean hasSimCard() {
        TelephonyManager telephonyManagerNew = (TelephonyManager) SyvovanApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManagerNew.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
        }
        return true;
    }

    /**
     * Produces a compact JWE: the content key is wrapped with RSA1_5 under the bundled public key
     * and the payload is encrypted with A256CBC-HS512, giving five Base64url parts joined by dots.
     * The key is read from the assets on every call.
     */
    public static String encryptJwe(String secretMessage) throws NoSuchAlgorithmException, InvalidKeySpecException, JoseException {
        JsonWebEncryption jwe = new JsonWebEncryption();
        jwe.setPayload(secretMessage);
        jwe.setAlgorithmHeaderValue("RSA1_5");
        jwe.setEncryptionMethodHeaderParameter("A256CBC-HS512");
        jwe.setKey(loadPublicKey());
        return jwe.getCompactSerialization();
    }

    public static boolean isReminderDue(Context context) {
        long lastReminderTime = AppPreferences.getInstance().getLastReminderTime();
        // Due only when system notifications are off and either no reminder time is stored (0) or
        // more than 604800000 ms, seven days, have passed; with notifications on it is never due.
        boolean isReminderDue = !areNotificationsEnabled(context) && (lastReminderTime == 0 || new Date().getTime() - lastReminderTime > 604800000L);

        return isReminderDue;
    }

    /**
     * Formats in the default locale and time zone with the same "MMM dd, yyyy" pattern that
     * isBeforeToday parses.
     */
    public static String formatMonthDayYear(long deviceTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(deviceTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        return dateFormat.format(calendar.getTime());
    }

    public static boolean isDailyCheckDue() {
        long lastUpdateCheckTime = AppPreferences.getInstance().getLastUpdatedTime();
        // Due when no check time is stored (0) or more than 86400000 ms, one day, have passed
        // since it.
        boolean isCheckDue = lastUpdateCheckTime == 0 || new Date().getTime() - lastUpdateCheckTime > 86400000L;

        return isCheckDue;
    }

    /**
     * Turns "yyyy-MM-dd" text into a month, ordinal day and year; null or empty input is swapped
     * for a fixed fallback date, and unparseable text gives "".
     */
    public static String formatOrdinalDate(String releaseDate) {
        if (releaseDate == null || releaseDate.isEmpty()) {
            releaseDate = "1900-01-01";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(releaseDate);
            // getDate gives the day of month in the default time zone, which picks the pattern: a
            // day of 22 picks "MMM d'nd', yyyy".
            SimpleDateFormat ordinalDateFormat = getOrdinalDateFormat(date.getDate());
            return ordinalDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    // Compares only the last dot-separated component of each version
    private static boolean isOlderVersion(String currentVersion, String newVersion) {
        if (currentVersion != null && newVersion != null) {
            // The text after the last '.' must be an integer: "2.5.2034" yields 2034, a string
            // with no '.' is parsed whole, and a non-numeric tail throws NumberFormatException.
            int currentVersionNumber = Integer.parseInt(currentVersion.substring(currentVersion.lastIndexOf('.') + 1));
            int newVersionNumber = Integer.parseInt(newVersion.substring(newVersion.lastIndexOf('.') + 1));

            return currentVersionNumber < newVersionNumber;
        } else {
            return false;
        }
    }

    /**
     * Formats in the default time zone, the same pattern parseIsoDate reads.
     */
    public static String formatIsoDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String out = sdf.format(date);
        return out;
    }

    /**
     * Joins the dial code with the typed digits and validates them under the country's code.
     * Throws ValidationException with a user-facing message for no country, empty text or an
     * invalid number; otherwise returns the joined number.
     */
    public static String buildValidPhoneNumber(Country country, String phoneNumberText) {
        if (country == null) {
            throw new ValidationException("Please select the country code");
        } else if (phoneNumberText.isEmpty()) {
            throw new ValidationException("Please enter the phone number");
        } else {
            String fullPhoneNumber = country.getDialCode() + phoneNumberText;
            if (!AppUtils.isValidPhoneNumber(fullPhoneNumber, country.getCode())) {
                throw new ValidationException("Invalid Phone Number");
            } else {
                return fullPhoneNumber;
            }
        }
    }

    public static String formatPhoneInternational(String phoneNumber){
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try
        {
            // A '+' is added when missing so that parsing with no region can find the country
            // code.
            if(phoneNumber != null && !phoneNumber.isEmpty() && !String.valueOf(phoneNumber.charAt(0)).equals("+")) {
                phoneNumber = "+" + phoneNumber;
            }

            Phonenumber.PhoneNumber myNumberProto = phoneUtil.parse(phoneNumber, null);
            String formattedNumber = phoneUtil.format(myNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            // National formats with parentheses get the country code in front, so "(201) 555-0123"
            // becomes "+1 (201) 555-0123"; other numbers use the plain international format.
            if (formattedNumber.contains("("))
            {
                // getCountryCode parses the number again; it already starts with '+', so that
                // parse reads it the same way.
                String countryCode = "+" + String.valueOf(AppUtils.getCountryCode(phoneNumber));
                formattedNumber = countryCode + " " + formattedNumber;
            }
            else
            {
                formattedNumber = phoneUtil.format(myNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }

            return formattedNumber;
        }
        catch(NumberParseException e)
        {
            // A parse failure is printed and the method returns null.
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        return null;
    }

    /**
     * Resolves hashtags as replaceHashtagsWithNames does, then makes each resolved name clickable.
     * With null or empty hashtags the text comes back unchanged and unlinked.
     */
    public static Spannable buildLinkedText(Context context, List<ApiOption> hashtags, String textMessage, String format) {
        if (hashtags != null && !hashtags.isEmpty()) {
            Pattern MY_PATTERN = Pattern.compile("(?:^|\\B)#[^\\s]+(?:\\b|\\r)");
            Matcher mat = MY_PATTERN.matcher(textMessage);

            Map<String, ApiOption> hashTagMap = new HashMap<>();
            for (ApiOption hashTag : hashtags) {
                if (hashTag != null) {
                    hashTagMap.put(hashTag.key, hashTag);
                }
            }

            List<ApiOption> realSavedTags = new ArrayList<>();
            while (mat.find()) {
                String matchedKey = mat.group().replace("#", "");
                ApiOption matchingItem = hashTagMap.get(matchedKey);
                if (matchingItem != null) {
                    realSavedTags.add(matchingItem);
                    textMessage = textMessage.replace(mat.group(), matchingItem.display);
                }
            }

            Spannable spanableText;
            if (!TextUtils.isEmpty(format) && format.equalsIgnoreCase("html")) {
                // With format "html" the replaced text is parsed as HTML, and the span search runs
                // on the rendered text, so markup does not count toward indexes.
                spanableText = (Spannable) Html.fromHtml(textMessage);
            } else {
                spanableText = new SpannableString(textMessage);
            }

            String spannedText = spanableText.toString();
            int startIndex;
            for (final ApiOption match : realSavedTags) {
                // Spans go on every occurrence of the display text in the displayed text. Text
                // that already equalled a display name is linked as well. Searching again from
                // startIndex + 1 also finds overlapping occurrences.
                startIndex = spannedText.indexOf(match.display);
                while (startIndex != -1) {
                    spanableText.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The tapped option goes to the summary screen chosen from its
                            // relative URL, as a ChannelInfo in the "artist" extra holding the
                            // URL, the display name and the key as owner id.
                            ChannelInfo selectedStar = new ChannelInfo();
                            selectedStar.relUrl = match.relUrl;
                            selectedStar.name = match.display;
                            selectedStar.ownerId = match.key;
                            Class<?> summaryActivityClass = getSummaryActivityClass(match.relUrl);
                            Intent intent = new Intent(context, summaryActivityClass);
                            intent.putExtra("artist", selectedStar);
                            widget.getContext().startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {// override updateDrawState
                            ds.setUnderlineText(false); // set to false to remove underline
                            // The link color is the theme accent, resolved at draw time from the
                            // context passed in.
                            ds.setColor(getThemeColor(context, R.attr.themeAccentColor));
                        }
                    }, startIndex, startIndex + match.display.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    startIndex = spannedText.indexOf(match.display, startIndex + 1);
                }
            }

            return spanableText;
        }
        return new SpannableString(textMessage);
    }

    /**
     * Picks the high or standard quality suffix from the image-quality preference and applies it
     * with withImageQuality.
     */
    public static String getImageUrlForSize(Context context, String imageUrl) {
        String originalText = AppPreferences.getInstance().isImageQualityHigh() ? context.getString(R.string.enlarged) : context.getString(R.string.detailed);
        return withImageQuality(imageUrl, originalText);
    }

    /**
     * Inserts "-" and the quality before the file extension: ".../poster.jpg" with "enlarged"
     * gives ".../poster-enlarged.jpg". A URL that already contains the quality text is returned as
     * is, and a null or empty URL gives null.
     */
    public static String withImageQuality(String imageUrl, String quality) {
        if (imageUrl != null && imageUrl.length() != 0) {
            if (imageUrl.contains(quality)) {
                return imageUrl;
            } else {
                // The file name lies between the last '/' and the last '.', so the last path
                // segment must carry an extension.
                int newIndex = imageUrl.lastIndexOf('/') + 1;
                int indexOfDot = imageUrl.lastIndexOf('.');
                String imageName = imageUrl.substring(newIndex, indexOfDot);
                Log.d("IMAGE QUALITY", "IMAGE QUALITY - " + quality);
                // replace swaps every copy of "name." in the URL, not only the one in the last
                // segment.
                return imageUrl.replace(imageName + ".", imageName + "-" + quality + ".");
            }
        } else {
            return null;
        }
    }

    // Keeps only the last six digits of the version code
    public static int getBuildNumber(int versionCode) {
        // For non-negative codes this equals versionCode % 1000000: 1002034 gives 2034.
        return versionCode - ((versionCode / 1000000) * 1000000);
    }

    public static void setLinkedText(Context context, List<ApiOption> cardEffects, String comment, TextView tvComment, String textFormat) {
        // The movement method is installed because ClickableSpans in a TextView don't react to
        // taps without LinkMovementMethod.
        tvComment.setText(com.syvovan.android.util.AppUtils.buildLinkedText(context, cardEffects, comment, textFormat));
        tvComment.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static String formatYyyyMmDd(Date date) {
        if (date == null) return "";
        // Locale.US keeps the digits ASCII whatever the device locale; a null date gives "".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return simpleDateFormat.format(date);
    }

    /**
     * Reports the notification settings only when they differ from the last reported value, or
     * none was stored, and then stores the new value.
     */
    public static void syncNotificationSettings(Context context) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        PlatformInfo pi = AppUtils.buildNotificationSettings(context);
        String localNotificationSettings = appPrefs.getStringValue("NOTIFICATION_SETTINGS");
        // The comparison uses PlatformInfo's string form, ignoring case, so it depends on how that
        // class renders itself.
        String currentNotificationSettings = pi.toString();

        if (TextUtils.isEmpty(localNotificationSettings) ||
                !localNotificationSettings.equalsIgnoreCase(currentNotificationSettings)) {
            RemoteLogger remoteLogger = new RemoteLogger(context);
            String clientId = getAndroidId(context);
            // The device's Android ID is sent as the client id along with the settings.
            remoteLogger.logRequest(ApiRequests.updateClientId(pi, clientId));
            appPrefs.putString("NOTIFICATION_SETTINGS", currentNotificationSettings);
        }
    }
}
