// Stand-in for BaseRecyclerViewAdapterHelper 3 (only 4 is served): headers share item 0; a click gets the index in data.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setText(id: Int, text: CharSequence?) = apply { itemView.findViewById<TextView>(id).text = text }
}

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>? = null) :
    RecyclerView.Adapter<VH>() {
    var data = data ?: arrayListOf()
    private var header: LinearLayout? = null
    private var emptyView: View? = null
    private var onItemClick: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
    private val headers get() = if ((header?.childCount ?: 0) > 0) 1 else 0

    protected abstract fun convert(holder: VH, item: T)

    fun setNewInstance(list: MutableList<T>?) {
        data = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View) {
        (header ?: LinearLayout(view.context).also { header = it }).addView(view)
        notifyDataSetChanged()
    }

    fun removeAllHeaderView() {
        header?.removeAllViews()
        notifyDataSetChanged()
    }

    fun setEmptyView(view: View) {
        emptyView = view
    }

    fun setOnItemClickListener(listener: (BaseQuickAdapter<*, *>, View, Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount() = if (data.isEmpty() && emptyView != null) 1 else headers + data.size

    override fun getItemViewType(position: Int) = if (position < headers) 1 else if (data.isEmpty()) 2 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = when (viewType) {
            1 -> header!!
            2 -> emptyView!!
            else -> LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        }
        val holder = BaseViewHolder(view) as VH
        if (viewType == 0) view.setOnClickListener { onItemClick?.invoke(this, it, holder.adapterPosition - headers) }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == 0) convert(holder, data[position - headers])
    }
}
