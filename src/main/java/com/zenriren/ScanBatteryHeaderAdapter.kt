/*
 * Shows a single title row only while the wrapped body adapter has items. A private observer on
 * the body tracks that. The observer is hooked to the body only while this adapter has observers
 * of its own, through the register and unregister overrides, so it is detached once the last one
 * leaves.
 */
package com.zenriren

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenriren.databinding.ScanBatteryHeaderBinding

class ScanBatteryHeaderAdapter(
    private var title: String,
    private var bodyAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
) :
    RecyclerView.Adapter<ScanBatteryHeaderAdapter.ScanBatteryHeaderFragmentHolder>() {
    /**
     * Taken from the body's count at construction: an empty body starts with no header.
     */
    private var showingHeader = bodyAdapter.itemCount > 0

    // Shows the header only while the body adapter has items.
    private val observer = object : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            // Example: the body drops from 1 item to 0, so the header at position 0 is removed.
            if (showingHeader && bodyAdapter.itemCount == 0) {
                showingHeader = false
                notifyItemRemoved(0)
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            if (!showingHeader && bodyAdapter.itemCount > 0) {
                showingHeader = true
                notifyItemInserted(0)
            }
        }
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // Hooks onto the body when the first outside observer arrives, before super records that
        // observer.
        if (!hasObservers())
            bodyAdapter.registerAdapterDataObserver(this.observer)
        super.registerAdapterDataObserver(observer)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        // Unhooks from the body only after the last outside observer is gone.
        if (!hasObservers())
            bodyAdapter.unregisterAdapterDataObserver(this.observer)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ScanBatteryHeaderFragmentHolder {
        return ScanBatteryHeaderFragmentHolder(
            ScanBatteryHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ScanBatteryHeaderFragmentHolder, position: Int) {
        // There is at most one item, so position is always 0 and only the title needs binding.
        holder.title = title;
    }

    override fun getItemCount(): Int {
        return if (showingHeader) 1 else 0
    }

    class ScanBatteryHeaderFragmentHolder(private var binding: ScanBatteryHeaderBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {

        /**
         * Reads and writes the header TextView's text directly; the holder stores no copy.
         */
        var title: String
            get() {
                return binding.tvHeader.text.toString()
            }
            set(text) {
                binding.tvHeader.text = text
            }

    }
}
