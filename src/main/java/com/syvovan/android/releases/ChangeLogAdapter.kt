/*
 * Shows a list of releases in a RecyclerView, one card per ChangeLog, with the row at position 0
 * styled as the current version. Each card holds a radio group of change types and a nested list
 * driven by NotesAdapter; checking a type filters the release's logs to that type and swaps their
 * merged notes into the nested adapter. onCreateViewHolder picks the card layout for view type 1
 * and a progress row otherwise, and onBindViewHolder calls setCurrentVersion before bind.
 */
package com.syvovan.android.releases

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R
import com.syvovan.android.adapters.PaginatedAdapter
import com.syvovan.android.releases.changelog.ChangeLog
import com.syvovan.android.releases.changelog.ChangeType
import com.syvovan.android.releases.changelog.Log
import com.syvovan.android.util.AppUtils
import com.syvovan.android.views.ProgressViewHolder

class ChangeLogAdapter(private val context: Context, private val changeLogs: List<ChangeLog>) : PaginatedAdapter<ChangeLog>() {

	private val inflater = LayoutInflater.from(context)

	/**
	 * Returns the constructor list itself, the same one getItemCount and onBindViewHolder index
	 * into.
	 */
	override fun getItems(): List<ChangeLog> {
		return changeLogs
	}


	class ReleaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

		private val releaseOn: TextView? = itemView.findViewById(R.id.release_on)
		private val version: TextView? = itemView.findViewById(R.id.version)
		private val changeLogs: RecyclerView? = itemView.findViewById(R.id.change_logs)
		private val releaseType: RadioGroup? = itemView.findViewById(R.id.release_type)

		private val dummyStrip: View? = itemView.findViewById(R.id.dummy_strip)
		private val topStrip: View? = itemView.findViewById(R.id.top_strip)
		/**
		 * Unlike the other views this one is required: the !! throws during holder creation if the
		 * layout lacks it.
		 */
		private val mileStoneStem: CheckBox = itemView.findViewById<CheckBox>(R.id.mile_stone_stem)!!
		private val mileStone: CheckBox? = itemView.findViewById(R.id.mile_stone)

		/**
		 * Maps a checked radio id back to its type; any other id, such as -1 when no button is
		 * checked, falls back to NEW.
		 */
		private fun getChangeType(checkedId: Int): ChangeType {
			return when (checkedId) {
				R.id.type_fixed -> ChangeType.FIXED
				R.id.type_improved -> ChangeType.IMPROVED
				R.id.type_new -> ChangeType.NEW
				else -> ChangeType.NEW
			}
		}

		/**
		 * Sets up the nested notes list once per holder; its adapter is attached later by
		 * showNotes.
		 */
		init {
			val layoutManager = LinearLayoutManager(itemView.context)
			layoutManager.orientation = LinearLayoutManager.VERTICAL
			changeLogs?.layoutManager = layoutManager
			changeLogs?.itemAnimator = DefaultItemAnimator()
		}

		/**
		 * Reuses the nested NotesAdapter when the holder already has one, so a recycled holder
		 * only swaps its list instead of building a new adapter on each bind.
		 */
		private fun showNotes(context: Context, notes: List<String>) {
			val adapter = changeLogs?.adapter
			if (adapter !is NotesAdapter) {
				changeLogs?.adapter = NotesAdapter(context, notes)
			} else {
				adapter.setNotes(notes)
			}
		}

		// Shows only the change types present in the release and selects the first one
		private fun showLogs(logs: List<Log>?) {
			if (logs == null) {
				return
			}

			val typeView = mapOf(ChangeType.NEW to R.id.type_new, ChangeType.FIXED to R.id.type_fixed, ChangeType.IMPROVED to R.id.type_improved)

			// All buttons are hidden first because the holder may be recycled from a release that
			// had other types.
			typeView.values.forEach {
				releaseType?.findViewById<RadioButton>(it)?.visibility = View.GONE
			}

			logs.forEach {
				val viewId = typeView[it.title]
				if (viewId != null) {
					releaseType?.findViewById<RadioButton>(viewId)?.visibility = View.VISIBLE
				}
			}

			// A log whose title is null maps to no button, so nothing gets checked, yet the filter
			// below still shows the notes of logs with a null title.
			val firstType = logs.firstOrNull()?.title
			val id = typeView[firstType]
			if (id != null) {
				releaseType?.findViewById<RadioButton>(id)?.isChecked = true
			}

			// The notes of every log with the first log's type are merged here, as the listener
			// merges the notes of every log with the checked type.
			showNotes(itemView.context, logs.filter { it.title == firstType }.flatMap { it.notes })
		}

		fun bind(releaseNote: ChangeLog) {
			releaseOn?.text = AppUtils.formatMonthDayYear(releaseNote.releaseOn)

			version?.text = "v${releaseNote.version}"

			// The listener is replaced on every bind so it closes over this release, not the one a
			// recycled holder last showed. Example: logs [NEW a, FIXED b, NEW c] and checking New
			// shows notes a then c.
			releaseType?.setOnCheckedChangeListener { _, checkedId ->
				val changeType = getChangeType(checkedId)
				val context = itemView.context
				val list = releaseNote.logs.filter { it.title == changeType }
				val notes = mutableListOf<String>()
				list.forEach {
					notes.addAll(it.notes)
				}

				showNotes(context, notes)
			}

			// Runs after the listener is set, so checking the first button redraws notes through
			// it; showLogs also calls showNotes directly because the group does not fire when that
			// button was already checked.
			showLogs(releaseNote.logs)
		}

		/**
		 * Every branch sets both states, so a recycled holder never keeps the strips, milestone
		 * boxes or text style of the row it showed before.
		 */
		fun setCurrentVersion(current: Boolean) {
			dummyStrip?.visibility = if (current) View.GONE else View.VISIBLE
			topStrip?.visibility = if (current) View.VISIBLE else View.GONE
			mileStoneStem.isChecked = current
			mileStone?.isChecked = current

			val style = if (current) R.style.textThemeCurrentVersionTextColor else R.style.textThemeEarlierVersionTextColor
			// Below API 23 only the overload taking a Context exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				version?.setTextAppearance(itemView.context, style)
			} else {
				version?.setTextAppearance(style)
			}
		}


	}

	/**
	 * Counts only releases; no extra row is added here for the progress item.
	 */
	override fun getItemCount(): Int {
		return changeLogs.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is ProgressViewHolder -> {
				holder.showProgress()
			}
			is ReleaseViewHolder -> {
				// Only the first row is styled as the current version.
				holder.setCurrentVersion(position == 0)
				holder.bind(changeLogs[position])
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val holder: RecyclerView.ViewHolder

		// View type 1 gets a release card; every other type gets the loading row.
		if (viewType == 1) {
			val view = inflater.inflate(R.layout.item_change_log, parent, false)
			holder = ReleaseViewHolder(view)
		} else {
			val view = inflater.inflate(R.layout.load_more_progress_dialog_layout, parent, false)
			holder = ProgressViewHolder(view)
		}


		return holder
	}
}
