/*
 * Binds one battery row in the scan list to the battery held by the
 * BatteryListAdapter.BatteryFragmentHolder base. Listeners are set once in init and write straight
 * to the current battery's connect, autoConnect and aliasName. update redraws address, name,
 * signal, switch and connect button from the battery's fields and BLEManager's power state. The
 * pencil button opens a name dialog that sets or clears the alias.
 */
package com.zenriren

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zenriren.databinding.ItemDialogNameBinding
import com.zenriren.databinding.ScanBatteryFragmentBinding

class ScanBatteryFragmentHolder(private val binding: ScanBatteryFragmentBinding) :
    BatteryListAdapter.BatteryFragmentHolder<ScanBatteryFragmentBinding>(binding) {

    init {
        binding.btConnect.setOnClickListener {
            // Flips the connect request; with no battery bound, nothing changes.
            battery?.let { it.connect = !(battery?.connect ?: false) }
        }
        // This also fires when update sets isChecked, and then it writes back the value just read.
        binding.swOnOff.setOnCheckedChangeListener { _, isChecked ->
            battery?.autoConnect = isChecked
        }
        binding.imgEditName.setOnClickListener {
            val mBinding = ItemDialogNameBinding.inflate(LayoutInflater.from(itemView.context))
            val dialog =
                AlertDialog.Builder(itemView.context)
                    .setView(mBinding.root)
                    .create()
            dialog.setCancelable(true)
            // Starts from the battery's name, or empty text when there is no battery or no name.
            mBinding.etName.setText(battery?.name ?: "", TextView.BufferType.EDITABLE)

            mBinding.imgClose.setOnClickListener {
                // Both buttons hide the soft keyboard before dismissing, so it does not stay open
                // over the list.
                ZenrirenApp.inputMethodManager.hideSoftInputFromWindow(mBinding.root.windowToken, 0)
                dialog.dismiss()
            }
            mBinding.btAddName.setOnClickListener {
                ZenrirenApp.inputMethodManager.hideSoftInputFromWindow(mBinding.root.windowToken, 0)
                dialog.dismiss()
                battery?.let {
                    val newName = mBinding.etName.text.toString()
                    // An empty name clears the alias
                    it.aliasName = if (newName == "") null else newName
                }
            }

            dialog.show()
        }
    }

    override fun update() {
        battery?.let {
            binding.tvDeviceMack.text = it.address
            binding.tvDeviceName.text = it.name
            // A reading of -67.4 shows as the signal label followed by ": -67". A null rssi shows
            // the no-signal string instead.
            binding.tvRssi.text = it.rssi?.let { t ->
                String.format(
                    ZenrirenApp.getString(R.string.signal) + ": %d", t.toInt()
                )
            }
                ?: ZenrirenApp.getString(R.string.no_signal)
            binding.swOnOff.isChecked = it.autoConnect
            // When isPoweredOn is false, connect alone picks between Stop with a spinner and
            // Connect. When it is true and connect is set, Connecting shows Stop with a spinner
            // and every other state shows a red Disconnect. When connect is false, the button
            // shows Connect.
            if (!BLEManager.isPoweredOn()) {
                if (it.connect) {
                    binding.btConnect.text = ZenrirenApp.getString(R.string.stop)
                    binding.btConnect.setBackgroundColor(
                        ZenrirenApp.getColor(
                            R.color.blue_text
                        )
                    )
                    binding.pbLoading.visibility = View.VISIBLE
                } else {
                    binding.btConnect.text = ZenrirenApp.getString(R.string.connect)
                    binding.btConnect.setBackgroundColor(
                        ZenrirenApp.getColor(
                            R.color.blue_text
                        )
                    )
                    binding.pbLoading.visibility = View.INVISIBLE
                }
            } else if (it.connect) {
                if (it.state == ZenrirenBattery.ConnectionState.Connecting) {
                    binding.btConnect.text = ZenrirenApp.getString(R.string.stop)
                    binding.btConnect.setBackgroundColor(
                        ZenrirenApp.getColor(
                            R.color.blue_text
                        )
                    )
                    binding.pbLoading.visibility = View.VISIBLE
                } else {
                    binding.btConnect.text = ZenrirenApp.getString(R.string.disconnect)
                    binding.btConnect.setBackgroundColor(
                        ZenrirenApp.getColor(
                            R.color.red
                        )
                    )
                    binding.pbLoading.visibility = View.INVISIBLE
                }
            } else {
                binding.btConnect.text = ZenrirenApp.getString(R.string.connect)
                binding.btConnect.setBackgroundColor(
                    ZenrirenApp.getColor(
                        R.color.blue_text
                    )
                )
                binding.pbLoading.visibility = View.INVISIBLE
            }
        }
    }
}
