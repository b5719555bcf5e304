/*
 * Lists the conversion items, each row showing its unit name and its value formatted by one shared
 * DecimalFormat. updateItems replaces the list's contents in place, so the constructor's list must
 * be mutable and is shared with the caller. A tap passes the row's unit and its raw, unformatted
 * value to onCopy.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsavan.gpsareameasure.R
import com.jalsavan.gpsareameasure.activities.UnitConvertorScreen
import java.text.DecimalFormat

/**
 * The converted value of the input in every unit, one row each; tapping a row hands its unit and value to onCopy.
 */
class ResultsAdapter(
    private val activityContext: Context,
    private val items: MutableList<UnitConvertorScreen.ConversionItem>,
    private val onCopy: (String, Double) -> Unit
) : RecyclerView.Adapter<ResultsAdapter.ResultHolder>() {

    /**
     * The pattern shows up to ten decimals and drops trailing zeros: 2.5 shows as 2.5, 1.0 as 1,
     * and 1/3 as 0.3333333333. It uses the default locale's symbols, so the decimal separator may
     * be a comma.
     */
    private val format = DecimalFormat("0.##########")

    fun updateItems(newItems: List<UnitConvertorScreen.ConversionItem>) {
        // Clearing first makes this a full replace, so an empty newItems leaves no rows.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder {
        return ResultHolder(LayoutInflater.from(activityContext).inflate(R.layout.item_unit_result, parent, false))
    }

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val item = items[position]
        holder.tvUnitName.text = item.unit
        holder.tvUnitValue.text = format.format(item.value)
        holder.itemView.setOnClickListener { onCopy(item.unit, item.value) }
    }

    override fun getItemCount(): Int = items.size

    class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvUnitName: TextView = view.findViewById(R.id.tvUnitName)
        val tvUnitValue: TextView = view.findViewById(R.id.tvUnitValue)
    }
}
