/*
 * Lists a release's note strings, one text row each, inside a release card's nested list. setNotes
 * swaps the backing list and redraws every row, letting ChangeLogAdapter keep one instance per
 * card.
 */
package com.syvovan.android.releases

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvovan.android.R

class NotesAdapter(private val context: Context, private var notes: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val inflater = LayoutInflater.from(context)

	fun setNotes(notes: List<String>) {
		this.notes = notes
		notifyDataSetChanged()
	}

	class NoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {

		private val noteView: TextView? = view.findViewById(R.id.note)

		fun bindNote(note: String) {
			noteView?.text = note
		}

	}

	override fun getItemCount(): Int {
		return notes.size
	}

	/**
	 * The cast holds because onCreateViewHolder creates only NoteViewHolder.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as NoteViewHolder).bindNote(notes[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = inflater.inflate(R.layout.item_change_log_note, parent, false)
		return NoteViewHolder(view)
	}
}
