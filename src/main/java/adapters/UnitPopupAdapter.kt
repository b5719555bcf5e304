/*
 * Backs a popup list of unit names. It reuses a recycled row view when one is given and sets its
 * text and click listener afresh each time. A tap reports the row's position to the listener, and
 * item ids are the positions themselves.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.jalsavan.gpsareameasure.R
import listeners.ItemSelectListener

/**
 * The unit names of the drop-down popup; a tap on one reports its position.
 */
class UnitPopupAdapter(
    private val context: Context,
    private val units: List<String>,
    private val listener: ItemSelectListener
) : BaseAdapter() {

    override fun getCount(): Int = units.size

    override fun getItem(position: Int): Any = units[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_unit_popup, parent, false)
        view.findViewById<TextView>(R.id.tvUnitName).text = units[position]
        // The listener is replaced on every getView call, so a reused row reports its current
        // position, not the one it was first built for.
        view.setOnClickListener { listener.onItemSelected(position) }
        return view
    }
}
