/*
 * Base fragment that inflates a fixed layout and builds its view model and binding from the
 * subclass's two generic type arguments. onCreateView fills viewModel and db before it returns,
 * and onViewCreated then calls initView and then loadData, so both hooks can use them.
 */
package com.gushenge.core.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

abstract class BaseVmDbFragment<VM : ViewModel, DB : Any>(private val layoutId: Int) : Fragment() {
    lateinit var db: DB
    lateinit var viewModel: VM

    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun loadData()
    abstract fun onRetry()
    fun hostContext() = requireContext()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)
        // Reads the direct superclass's type arguments, so a subclass must extend this class
        // directly with concrete types: index 0 is the view model, index 1 the binding.
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        viewModel = ViewModelProvider(this).get(types[0] as Class<VM>)
        // The binding class needs a public constructor that takes the root View.
        db = (types[1] as Class<*>).getConstructor(View::class.java).newInstance(view) as DB
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        loadData()
    }
}
