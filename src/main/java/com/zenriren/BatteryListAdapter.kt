/*
 * RecyclerView adapter over a list of batteries whose rows come from a factory the caller
 * supplies. Adding, removing and clearing keep addRef and delRef paired with list membership and
 * send the matching change notices. Each holder subscribes to the battery it shows through its
 * battery setter, and binding or recycling a row moves that subscription.
 */
package com.zenriren

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import java.util.ArrayList

open class BatteryListAdapter<T : ViewBinding>(private var factory: (parent: ViewGroup, vt : Int) -> BatteryFragmentHolder<T>) : RecyclerView.Adapter<BatteryListAdapter.BatteryFragmentHolder<T>>() {

    /**
     * Holds each battery at most once, compared by equals.
     */
    internal val batteries: ArrayList<ZenrirenBattery> = ArrayList<ZenrirenBattery>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatteryFragmentHolder<T> {
        return factory(parent, viewType)
    }

    override fun onBindViewHolder(holder: BatteryFragmentHolder<T>, position: Int) {
        holder.battery = batteries[position];
    }

    override fun onViewRecycled(holder: BatteryFragmentHolder<T>) {
        super.onViewRecycled(holder)
        // Clearing the battery unregisters the holder, so a recycled view stops receiving that
        // battery's updates.
        holder.battery = null
    }

    override fun getItemCount(): Int {
        return batteries.size
    }

    abstract class BatteryFragmentHolder<T : ViewBinding>(binding: T) : RecyclerView.ViewHolder(binding.root), IBatterySubscriber {
        open var battery: ZenrirenBattery? = null
            set(value) {
                field?.unregisterSubscriber(this)
                field = value
                field?.registerSubscriber(this)
            }
    }

    open fun get(index: Int): ZenrirenBattery {
        return batteries[index];
    }

    open fun iterator(): Iterator<ZenrirenBattery> {
        return batteries.iterator()
    }

    open fun clear() {
        if (batteries.size > 0) {
            // The length is saved before clearing so the removal notice covers every former row; 3
            // rows give the range (0, 3).
            val length = batteries.size
            for (battery in batteries) {
                battery.delRef()
            }
            batteries.clear()
            notifyItemRangeRemoved(0, length)
        }
    }

    open fun containsBattery(battery: ZenrirenBattery): Boolean {
        return batteries.contains(battery)
    }

    open fun addBattery(battery: ZenrirenBattery) {
        // A duplicate is ignored, so addRef is never called twice for the same battery in one
        // adapter.
        if (!batteries.contains(battery)) {
            val index = batteries.size
            batteries.add(battery)
            battery.addRef()
            notifyItemInserted(index)
        }
    }

    open fun removeBattery(battery: ZenrirenBattery) {
        val index = batteries.indexOf(battery)
        if (index >= 0) {
            battery.delRef()
            batteries.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
