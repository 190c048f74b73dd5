/*
 * Base for fragments. onCreateView first gets the view model, then lets the subclass set binding
 * in inflateViewBinding, then returns binding's root. inflateViewBinding must assign binding;
 * otherwise reading the lateinit binding throws.
 */
package com.renbera.general.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renbera.general.databinding.ViewBinding

/** A fragment with a view model of [viewModelType] and the binding that [inflateViewBinding] sets. */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding> : Fragment() {
    abstract var viewModelType: Class<out VM>

    lateinit var viewModel: VM
    lateinit var binding: B

    abstract fun getLayoutRes(): Int

    abstract fun inflateViewBinding()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val factory = ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        // Scoped to the fragment rather than its activity, so each fragment gets its own instance.
        viewModel = ViewModelProvider(this, factory)[viewModelType]
        inflateViewBinding()
        return binding.root
    }
}
