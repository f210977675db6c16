/*
 * Runs the main screen. It registers BLEManager for Bluetooth adapter state broadcasts, inflates
 * the layout and fills a ViewPager whose page count follows how many batteries SelectedBatteries
 * holds, through an adapter data observer that calls updateCount. Without permissions, the add
 * button is hidden and runtime permissions are requested. A full grant sets
 * ZenrirenApp.permissionsGranted, loads devices through BLEManager and, if nothing is selected,
 * opens the scan dialog. onDestroy undoes the adapter, observer and receiver set up in onCreate.
 */
package com.zenriren

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.zenriren.databinding.ActivityMainBinding
import com.zenriren.databinding.ScanBatteryListBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private val pagerAdapter = MainActivityPagerAdapter(this)
    /**
     * Keeps the page count in step with SelectedBatteries; only full changes, insertions and
     * removals trigger a recount.
     */
    private val observer = object : RecyclerView.AdapterDataObserver() {


        override fun onChanged() {
            super.onChanged()
            updateCount()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateCount()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateCount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws, so the two calls must stay matched.
        registerReceiver(BLEManager, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))

        binding = ActivityMainBinding.inflate(layoutInflater)
        ZenrirenApp.rootView = binding.root

        binding.tvVersionName.text = ZenrirenApp.getString(R.string.app_version_name)

        // binding must be assigned first because updateCount sets viewPagerTabs. Running it before
        // attaching the adapter means the pager starts with 1 or 2 pages already counted.
        updateCount()
        binding.viewPager.adapter = pagerAdapter

        // The tab callback sets no text or icon, so the mediator only keeps tab selection in sync
        // with the pager.
        TabLayoutMediator(
            binding.viewPagerTabs,
            binding.viewPager
        ) { _, _ -> }.attach()

        SelectedBatteries.registerAdapterDataObserver(observer)

        setContentView(binding.root)
        binding.imgAdd.setOnClickListener { showScanDevices() }
        binding.tvShare.setOnClickListener {
            SelectedBatteries.notifyItemChanged(1)
        }

        // The add button stays hidden until a permission result arrives. On Android S and later,
        // Bluetooth scan and connect are runtime permissions and are asked for together with fine
        // location.
        if (!ZenrirenApp.permissionsGranted) {
            binding.imgAdd.visibility = View.INVISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.BLUETOOTH_SCAN,
                        android.Manifest.permission.BLUETOOTH_CONNECT
                    ),
                    0
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    0
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.viewPager.adapter = null
        // Without this, SelectedBatteries would keep calling updateCount on this destroyed
        // activity's binding.
        SelectedBatteries.unregisterAdapterDataObserver(observer)
        unregisterReceiver(BLEManager)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        // Shown again on any result, denial included.
        binding.imgAdd.visibility = View.VISIBLE
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request arrives with no results, which is no grant.
        if (grantResults.isEmpty()) return
        // One denied permission leaves permissionsGranted false, so onCreate asks again next time.
        for (result in grantResults) {
            if (result != PERMISSION_GRANTED) {
                return
            }
        }
        ZenrirenApp.permissionsGranted = true
        BLEManager.loadDevices()
        if (SelectedBatteries.itemCount == 0) {
            ZenrirenApp.post { showScanDevices() }
        }
    }

    /**
     * The dialog cannot be cancelled, so its cancel button is the only path that stops the scan
     * and detaches the list adapter.
     */
    private fun showScanDevices() {
        val binding = ScanBatteryListBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setView(binding.root)
            .create()
        dialog.setCancelable(false)
        binding.btCancel.setOnClickListener {
            binding.rvConnect.adapter = null
            BLEManager.stopScan()
            dialog.dismiss()
        }

        BLEManager.startScan()
        binding.rvConnect.adapter = BLEManager.createScanDevicesAdapter()
        dialog.show()
    }

    // One page for a single battery, a second (list) page once more than one is selected.
    private fun updateCount() {
        // Example: 0 or 1 selected gives 1 page and hidden tabs; 3 selected gives 2 pages. The
        // loops add or drop pages one at a time until pagerAdapter matches.
        val count = (if (SelectedBatteries.itemCount > 1) 2 else 1)
        while (count > pagerAdapter.itemCount)
            pagerAdapter.appendPage()
        while (count < pagerAdapter.itemCount)
            pagerAdapter.removePage()
        binding.viewPagerTabs.visibility =
            if (pagerAdapter.itemCount > 1) View.VISIBLE else View.GONE
    }
}
