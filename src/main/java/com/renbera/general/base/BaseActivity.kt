/*
 * Base for screens. onCreate sets the layout, binds its root view through the binding class given
 * as the second type argument, and then fetches the view model, in that order. Subclasses must
 * extend BaseActivity directly with concrete type arguments, because the binding type is found by
 * reflection on the direct superclass. binding and viewModel are usable only after super.onCreate.
 */
package com.renbera.general.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renbera.general.Aware3Application
import com.renbera.general.databinding.ViewBinding
import com.renbera.general.home.HomeActivity
import java.lang.reflect.ParameterizedType

/**
 * A screen that shows [layoutRes] through its binding B and has a view model of [viewModelType].
 */
abstract class BaseActivity<VM : ViewModel, B : ViewBinding> : AppCompatActivity() {
    abstract var viewModelType: Class<out VM>
    abstract val layoutRes: Int

    lateinit var viewModel: VM
    lateinit var binding: B

    val appSetupManager get() = (application as Aware3Application).appSetupManager
    val viewModelFactory: ViewModelProvider.Factory
        get() = ViewModelProvider.AndroidViewModelFactory(application)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        // actualTypeArguments[1] is B, for example ActivityHomeBinding for HomeActivity; that
        // class's static bind(View) is then called.
        val bindingType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        // The first child of android.R.id.content is the view that setContentView just inflated
        // from layoutRes.
        val content = ActivityCompat.requireViewById<ViewGroup>(this, android.R.id.content).getChildAt(0)
        @Suppress("UNCHECKED_CAST")
        binding = bindingType.getMethod("bind", View::class.java).invoke(null, content) as B
        // The provider keeps one instance per activity across configuration changes and creates it
        // through the AndroidViewModel factory.
        viewModel = ViewModelProvider(this, viewModelFactory)[viewModelType]
    }

    /** Shows a message that can't be cancelled; its one button dismisses it and runs [onClose]. */
    fun showError(message: String, title: String, buttonText: String = "Ok", onClose: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(buttonText) { dialog, _ ->
                dialog.dismiss()
                onClose()
            }
            .show()
    }

    open fun goToHomeActivity() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP together with SINGLE_TOP returns to an existing HomeActivity and closes the
        // screens above it, instead of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }
}
