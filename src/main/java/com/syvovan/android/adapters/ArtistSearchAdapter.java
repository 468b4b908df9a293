/*
 * Shows artist search results as a paged list, where a null entry becomes a load-more progress row
 * and any other entry becomes an artist row with name, optional designation, avatar and follow
 * checkbox. Ticking the box sends the follow at once. Unticking it first asks for confirmation,
 * and Cancel re-ticks the box without sending anything. Each sent toggle goes to the follow
 * listener and then updates the cached follower data through updateFollowState, which rebinds the
 * row. The shared suppressCheckEvents flag stops checkbox changes made by the adapter itself from
 * counting as user toggles. Tapping a row records it as a recent search and opens the artist
 * summary screen.
 */
package com.syvovan.android.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovan.android.R;
import com.syvovan.android.activities.ArtistSummaryActivity;
import com.syvovan.android.api.data.FeedItem;
import com.syvovan.android.api.data.model.ChannelInfo;
import com.syvovan.android.api.data.search.UserProfile;
import com.syvovan.android.callbacks.ToggleCallback;
import com.syvovan.android.prefs.AppPreferences;
import com.syvovan.android.util.AppUtils;
import com.syvovan.android.views.ProgressViewHolder;
import com.syvovan.android.views.imageloader.ImageLoaderType;
import com.syvovan.android.views.imageloader.SyvovanImageView;

import java.util.List;

public class ArtistSearchAdapter extends PaginatedAdapter<UserProfile> {

	private List<UserProfile> artists;
	private ToggleCallback followListener;
	/**
	 * Read once when the adapter is built. A row whose userId matches it hides the follow box, so
	 * users cannot follow themselves.
	 */
	private String currentUserId;
	private LayoutInflater inflater;
	/**
	 * Stays true only for the length of setCheckedSilently, so the change that method makes
	 * reaches onFollowCheckChanged and is dropped there.
	 */
	private boolean suppressCheckEvents;

	public ArtistSearchAdapter(Context context, List<UserProfile> artists) {
		super();

		this.artists = artists;
		this.currentUserId = AppPreferences.getInstance().getUserId();
		this.inflater = LayoutInflater.from(context);
	}

	public void setFollowListener(ToggleCallback listener) {
		followListener = listener;
	}

	@Override
	protected List<UserProfile> getItems() {
		return artists;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than failing.
		return artists != null ? artists.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry gives type 0, which onCreateViewHolder turns into a progress row; any real
		// profile gives type 1.
		return artists.get(position) != null ? 1 : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ArtistViewHolder) {
			ArtistViewHolder h = (ArtistViewHolder)holder;
			UserProfile user = artists.get(position);
			// Falls back to displayName when name is null; openArtistSummary uses the same choice.
			h.nameText.setText(user.name != null ? user.name : user.displayName);
			// onArtistClick reads this position back to find which profile was tapped.
			h.itemView.setTag(position);
			h.avatar.setImageLoaderType(ImageLoaderType.SMALL);
			if (!TextUtils.isEmpty(user.designation)) {
				h.designationText.setText(user.designation);
				h.designationText.setVisibility(View.VISIBLE);
			} else {
				h.designationText.setVisibility(View.GONE);
			}

			// INVISIBLE rather than GONE keeps the box's space, so the user's own row lines up
			// with the others.
			h.followCheckBox.setVisibility(currentUserId.equals(user.userId) ? View.INVISIBLE : View.VISIBLE);
			// The old listener is removed before setChecked, or restoring a recycled row's state
			// would fire a follow toggle for whatever user the row showed before.
			h.followCheckBox.setOnCheckedChangeListener(null);
			// With no followers data, the box is cleared rather than keeping the recycled row's state.
			h.followCheckBox.setChecked(user.followers != null && user.followers.following);
			// handleFollowChange reads the id from this tag instead of from the profile.
			h.followCheckBox.setTag(user.userId);
			h.followCheckBox.setOnCheckedChangeListener((compoundButton, b) ->
					onFollowCheckChanged(user, position, compoundButton, b));

			// The badge starts hidden and only appears once the avatar reports a load event, and
			// then only for users whose userType is 0.
			h.syvovanUserIcon.setVisibility(View.GONE);
			h.avatar.setImageLoadEventsListener(() ->
					h.syvovanUserIcon.setVisibility(user.userType != 0 ? View.GONE : View.VISIBLE));
			// The thumbnail quality string comes from resources and is added to the profile
			// picture URL before loading.
			h.avatar.setImageUrl(AppUtils.withImageQuality(user.profilePic, inflater.getContext().getString(R.string.thumbnail)));

			h.itemView.setOnClickListener(this::onArtistClick);
		} else if (holder instanceof ProgressViewHolder) {
			((ProgressViewHolder) holder).showProgress();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		if (viewType == 1) {
			View view = inflater.inflate(R.layout.item_search_user, viewGroup, false);
			return new ArtistViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.load_more_progress_dialog_layout, viewGroup, false);
			return new ProgressViewHolder(view);
		}
	}

	/**
	 * Drops the change when the adapter set the box itself, or when no follow listener is set.
	 */
	private void onFollowCheckChanged(UserProfile user, int position, CompoundButton compoundButton, boolean b) {
		if (!suppressCheckEvents) {
			if (followListener != null) {
				handleFollowChange((CheckBox)compoundButton, b, user, position);
			}
		}
	}

	private void handleFollowChange(CheckBox checkBox, boolean isFollowing, UserProfile user, int position) {
		String userId = (String)checkBox.getTag();

		// Unticking goes through a confirmation dialog whose confirm action sends the unfollow and
		// whose cancel action re-ticks the box. Ticking skips the dialog.
		if (!isFollowing) {
			Context context = checkBox.getContext();
			AppUtils.showConfirmDialog(context, null,
					"Are you sure?", "Unfollow", null, "Cancel",
					(dialogInterface, i) -> applyFollowChange(userId, isFollowing, user, position, dialogInterface, i), null,
					(dialogInterface, i) -> revertCheckedState(checkBox, dialogInterface, i), false);
		} else {
			followListener.onToggle(userId, isFollowing);
			updateFollowState(user, isFollowing, position);
		}
	}

	private void onArtistClick(View view) {
		UserProfile user = artists.get((Integer) view.getTag());
		Context context = inflater.getContext();
		openArtistSummary(context, user);
	}

	private void openArtistSummary(Context context, UserProfile user) {
		String name = user.name != null ? user.name : user.displayName;
		ChannelInfo channelInfo = new ChannelInfo(user.userId, name, user.profilePic, user.relUrl);
		FeedItem feedItem = new FeedItem(name, user.profilePic, channelInfo, "Artist", System.currentTimeMillis());
		AppPreferences.getInstance().addRecentSearch(feedItem);
		Intent intent = new Intent(context, ArtistSummaryActivity.class);
		intent.putExtra("artist", channelInfo);
		context.startActivity(intent);
	}

	/**
	 * Runs only from the dialog's confirm action and repeats the direct path used for follows:
	 * notify the listener, then update the cached state.
	 */
	private void applyFollowChange(String userId, boolean isFollowing, UserProfile user, int position, DialogInterface dialogInterface, int i) {
		followListener.onToggle(userId, isFollowing);
		updateFollowState(user, isFollowing, position);
	}

	/**
	 * Restores the ticked state. Only an unfollow opens the dialog, so true is the state from
	 * before the user's change.
	 */
	private void revertCheckedState(CheckBox checkBox, DialogInterface dialogInterface, int i) {
		setCheckedSilently(checkBox, true);
	}

	/**
	 * This works because CompoundButton calls its change listener from inside setChecked, while
	 * the flag is still set.
	 */
	private void setCheckedSilently(CheckBox checkBox, boolean checked) {
		suppressCheckEvents = true;
		checkBox.setChecked(checked);
		suppressCheckEvents = false;
	}

	/**
	 * Keeps the cached count and flag in step with the toggle so a rebind shows the new state.
	 * Without followers data there is nothing cached to update, so the row is only refreshed.
	 */
	private void updateFollowState(UserProfile user, boolean isFollowing, int position) {
		if (user.followers == null) {
			notifyItemChanged(position);
			return;
		}
		if (isFollowing) {
			// With a count of 10, a follow leaves 11 and a later unfollow brings it back to 10.
			user.followers.count++;
		} else {
			user.followers.count--;
		}

		user.followers.following = isFollowing;
		notifyItemChanged(position);
	}

	class ArtistViewHolder extends RecyclerView.ViewHolder {
		SyvovanImageView avatar;
		TextView nameText;
		TextView designationText;
		CheckBox followCheckBox;
		ImageView syvovanUserIcon;

		public ArtistViewHolder(View view) {
			super(view);
			avatar = view.findViewById(R.id.avatar);
			nameText = view.findViewById(R.id.name);
			followCheckBox = view.findViewById(R.id.btn_subscribe);
			syvovanUserIcon = view.findViewById(R.id.syvovan_user);
			designationText = view.findViewById(R.id.designation);
		}
	}
}
