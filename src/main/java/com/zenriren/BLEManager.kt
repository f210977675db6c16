/*
 * Central owner of the app's Bluetooth LE state: it keeps per-MAC aliases and an auto-connect list
 * in shared preferences, runs a scan that feeds two list adapters, and reacts to adapter power
 * changes. As a broadcast receiver, onReceive sends STATE_ON to doPowerOn and STATE_OFF to
 * doPowerOff. These reload stored devices, restart or pause the scan, and pass the power change on
 * to each selected battery. startScan must run before createScanDevicesAdapter, because it creates
 * the two adapters that the scan callback and the combined list share. stopScan clears and drops
 * them again.
 */
package com.zenriren

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Toast

import androidx.recyclerview.widget.ConcatAdapter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenriren.databinding.ScanBatteryFragmentBinding

object BLEManager : BroadcastReceiver()
{
    /**
     * True while a scan session is active; it stays true across a power-off so that doPowerOn can
     * restart the scan when Bluetooth comes back.
     */
    private var scanning = false
    /**
     * Guards loadDevices and unloadDevices so that stored devices are added to SelectedBatteries
     * at most once per load.
     */
    private var devicesLoaded = false
    /**
     * Batteries found by the current scan that are in neither list; null outside a scan session.
     */
    private var newBatteries: BatteryListAdapter<ScanBatteryFragmentBinding>? = null
    /**
     * Batteries that were already selected when the scan started or when power went off; null
     * outside a scan session.
     */
    private var knownBatteries: BatteryListAdapter<ScanBatteryFragmentBinding>? = null
    private val pref = ZenrirenApp.instance.getSharedPreferences(ZenrirenApp.instance.packageName, Context.MODE_PRIVATE)
    /**
     * One editor is shared; each sync writes a JSON string and calls apply, which commits
     * asynchronously.
     */
    private val editor = pref.edit()
    private val gson = Gson()
    /**
     * Read once when the object initialises, from the JSON under ALIAS_NAME; a missing key gives
     * an empty list.
     */
    private var deviceNames: ArrayList<DeviceName> = pref.getString("ALIAS_NAME", null)?.let { gson.fromJson<ArrayList<DeviceName>>(it, object : TypeToken<ArrayList<DeviceName>>() {}.type) } ?: ArrayList()
    /**
     * MAC strings stored under LAST_CONNECT_DEVICE; loadDevices turns each one into a battery.
     */
    private var autoConnectDevices: ArrayList<String> = pref.getString("LAST_CONNECT_DEVICE", null)?.let { gson.fromJson<ArrayList<String>>(it, object : TypeToken<ArrayList<String>>() {}.type) } ?: ArrayList()

    private val bluetoothManager: BluetoothManager
        get() {
            return ZenrirenApp.bluetoothManager
        }

    private val bluetoothAdapter: BluetoothAdapter
        get() {
            return bluetoothManager.adapter
        }

    // Null while Bluetooth is off.
    private val bleScanner: BluetoothLeScanner?
        get() {
            return bluetoothAdapter.bluetoothLeScanner
        }

    private fun syncDeviceNames()
    {
        editor.putString("ALIAS_NAME", gson.toJson(deviceNames))
        editor.apply()
    }

    private fun syncAutoConnectDevices()
    {
        editor.putString("LAST_CONNECT_DEVICE", gson.toJson(autoConnectDevices))
        editor.apply()
    }

    private object BLEScanCallback : ScanCallback() 
    {
        override fun onScanResult(callbackType: Int, result: ScanResult) 
        {
            super.onScanResult(callbackType, result)
            if (ZenrirenBattery.isZenriren(result)) 
            {
                val btDevice = result.device
                val btBattery = ZenrirenBattery.getBattery(btDevice, result.rssi, result.scanRecord)
                // A result is added only when neither adapter holds it, so a battery already
                // listed as known is not shown twice; outside a scan session both adapters are
                // null and nothing is added.
                if ((null != newBatteries) && !newBatteries!!.containsBattery(btBattery)) 
                {
                    if ((null != knownBatteries) && !knownBatteries!!.containsBattery(btBattery)) 
                    {
                        newBatteries?.addBattery(btBattery)
                    }
                }
            }
        }
    }

    fun isPoweredOn(): Boolean
    {
        return (BluetoothAdapter.STATE_ON == bluetoothAdapter.state)
    }

    fun loadDevices()
    {
        // Runs only with the adapter on; the flag stops a second call from adding the same stored
        // devices again.
        if (isPoweredOn() && !devicesLoaded)
        {
            bluetoothAdapter.cancelDiscovery()
            for (macAddr in autoConnectDevices)
            {
                val btDevice = bluetoothAdapter.getRemoteDevice(macAddr)
                val battery = ZenrirenBattery.getBattery(btDevice)
                SelectedBatteries.addBattery(battery)
                battery.setConnect(true)
            }
            devicesLoaded = true
        }
    }

    fun unloadDevices()
    {
        // Reverses loadDevices: each selected battery gets setConnect(false) before the set is
        // emptied, and the flag is reset so a later load can run again.
        if (isPoweredOn() && devicesLoaded)
        {
            bluetoothAdapter.cancelDiscovery()
            for (battery in SelectedBatteries)
            {
                battery.setConnect(false)
            }
            SelectedBatteries.clear()
            devicesLoaded = false
        }
    }

    /**
     * Handles STATE_ON: loads stored devices if not yet done, resumes a scan that doPowerOff left
     * pending, then passes power-on to each selected battery.
     */
    private fun doPowerOn()
    {
        if (!devicesLoaded)
        {
            loadDevices()
        }
        if (scanning)
        {
            doStartScan()
        }
        for (battery in SelectedBatteries)
        {
            battery.doPowerOn()
        }
    }

    private fun doPowerOff()
    {
        // The scanning flag stays true so the scan resumes on the next power-on; meanwhile the
        // known list is rebuilt from SelectedBatteries and the new list is emptied, which drops
        // results seen before power-off.
        if (scanning)
        {
            doStopScan()
            knownBatteries?.clear()
            for (battery in SelectedBatteries)
            {
                knownBatteries!!.addBattery(battery)
            }
            newBatteries?.clear()
        }
        for (battery in SelectedBatteries)
        {
            battery.doPowerOff()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?)
    {
        if ((null != intent) && (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED))
        {
            // A missing extra reads as ERROR; it and the TURNING_ON and TURNING_OFF states match
            // no branch and are ignored.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) 
            {
                BluetoothAdapter.STATE_ON -> doPowerOn()
                BluetoothAdapter.STATE_OFF -> doPowerOff()
            }
        }
    }

    fun getAlias(mac: String): String?
    {
        return deviceNames.firstOrNull { it.mac == mac }?.name
    }

    /**
     * A non-null name adds or replaces the alias for that MAC, and a null name removes it; either
     * way the whole list is written back, so setAlias(mac, null) for an unknown MAC still rewrites
     * the unchanged list.
     */
    fun setAlias(mac: String, name: String?) {
        val index = deviceNames.indexOfFirst { it.mac == mac }
        if (name != null)
        {
            if (index < 0 )
            {
                deviceNames.add(DeviceName().apply{this.mac = mac; this.name = name});
            }
            else
            {
                deviceNames[index].name = name;
            }
        }
        else
        {
            if (index >= 0)
            {
                deviceNames.removeAt(index);
            }
        }
        syncDeviceNames()
    }

    fun getAutoconnect(mac: String): Boolean
    {
        return autoConnectDevices.contains(mac)
    }

    /**
     * Adds or removes the MAC while keeping the list free of duplicates, then saves it; the change
     * takes effect when loadDevices next runs.
     */
    fun setAutoconnect(mac: String, autoconnect: Boolean)
    {
        if (autoconnect)
        {
            if (!autoConnectDevices.contains(mac))
            {
                autoConnectDevices.add(mac)
            }
        }
        else
        {
            if (autoConnectDevices.contains(mac))
            {
                autoConnectDevices.remove(mac)
            }
        }
        syncAutoConnectDevices()
    }

    /**
     * Must follow startScan, since both adapters are dereferenced with !!; each header adapter
     * receives the list it titles.
     */
    fun createScanDevicesAdapter(): ConcatAdapter
    {
        val adapter = ConcatAdapter()
        adapter.addAdapter(ScanBatteryHeaderAdapter(ZenrirenApp.getString(R.string.strConnectedDevice), knownBatteries!!))
        adapter.addAdapter(knownBatteries!!)
        adapter.addAdapter(ScanBatteryHeaderAdapter(ZenrirenApp.getString(R.string.strAvailableDevice), newBatteries!!))
        adapter.addAdapter(newBatteries!!)
        return adapter
    }

    private fun doStartScan()
    {
        val scanSettings = ScanSettings.Builder().apply {
            setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        }.build()
        // With Bluetooth off no scan starts here, but doPowerOn calls this again once the adapter
        // is on, because scanning stays true.
        try
        {
            // An empty filter list delivers every advertisement. BLEScanCallback keeps only those
            // that pass isZenriren.
            bleScanner?.startScan(ArrayList<ScanFilter>(), scanSettings, BLEManager.BLEScanCallback)
        }
        catch (se: SecurityException)
        {
            Toast.makeText(ZenrirenApp.instance, R.string.no_ble_permission, Toast.LENGTH_LONG).show();
        }
    }

    private fun doStopScan()
    {
        // Stops the scan by passing the same callback object that started it; permission errors
        // are handled as in doStartScan.
        try
        {
            bleScanner?.stopScan(BLEManager.BLEScanCallback)
        }
        catch (se: SecurityException)
        {
            Toast.makeText(ZenrirenApp.instance, R.string.no_ble_permission, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each session gets fresh adapters, and the known list is filled with the selected batteries
     * before scanning so that scan results for them are filtered out. scanning is set even when
     * the start was skipped because Bluetooth was off.
     */
    fun startScan()
    {
        newBatteries = BatteryListAdapter<ScanBatteryFragmentBinding> { parent, _ ->
            ScanBatteryFragmentHolder(ScanBatteryFragmentBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
        knownBatteries = BatteryListAdapter<ScanBatteryFragmentBinding> { parent, _ ->
            ScanBatteryFragmentHolder(ScanBatteryFragmentBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
        for (battery in SelectedBatteries)
        {
            knownBatteries!!.addBattery(battery)
        }
        doStartScan()
        scanning = true
    }

    fun stopScan()
    {
        // Clearing both adapters releases their reference on every listed battery before the
        // adapters are dropped.
        doStopScan()
        scanning = false
        knownBatteries?.clear()
        newBatteries?.clear()
        knownBatteries = null
        newBatteries = null
    }

    fun connectGatt(device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt?
    {
        return try
        {
            // With autoConnect true, Android waits and connects when the device becomes available
            // instead of failing at once; on a SecurityException the caller gets null.
            device.connectGatt(ZenrirenApp.instance, true, callback, BluetoothDevice.TRANSPORT_LE)
        }
        catch (se: SecurityException)
        {
            Toast.makeText(ZenrirenApp.instance, R.string.no_ble_permission, Toast.LENGTH_LONG).show();
            null;
        }
    }
}
