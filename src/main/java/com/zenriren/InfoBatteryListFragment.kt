/*
 * Shows the shared SelectedBatteries adapter as a vertical list in this fragment's layout.
 */
package com.zenriren

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.zenriren.databinding.InfoBatteryListBinding

class InfoBatteryListFragment : Fragment() {

    private lateinit var binding: InfoBatteryListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not attached here, because the fragment manager adds the returned root to
        // the container.
        binding = InfoBatteryListBinding.inflate(inflater, container, false)
        binding.recyclerView.adapter = SelectedBatteries
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the RecyclerView from the long-lived adapter stops the adapter from
        // referencing this destroyed view.
        binding.recyclerView.adapter = null
    }
}
