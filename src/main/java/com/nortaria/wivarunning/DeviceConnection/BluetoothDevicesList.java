/*
 * Adapts a list of Device objects to rows showing each device's name and MAC address, for both the
 * plain and the drop-down views an adapter view asks for. Both paths reuse recycled rows through a
 * ViewHolder kept as the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.nortaria.wivarunning.DeviceConnection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nortaria.wivarunning.R;

import java.util.List;

public class BluetoothDevicesList extends ArrayAdapter<Device>
{

    public BluetoothDevicesList(Context context, List<Device> objects) {
        // The superclass also gets the layout id, but both view methods here build their rows
        // themselves.
        super(context, R.layout.preferences_custom_list_item, objects);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getViewOptimize(position, convertView, parent);

    }

    @SuppressLint("InflateParams")
    private View getViewOptimize(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout parameters on the XML root are not applied
            // here, unlike the drop-down path.
            convertView = inflater.inflate(R.layout.preferences_custom_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name_textView_detail);
            viewHolder.mac = (TextView) convertView.findViewById(R.id.mac_textView_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        Device dispositivo = getItem(position);
        viewHolder.name.setText(dispositivo.getNome());
        viewHolder.mac.setText(dispositivo.getmac());

        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public TextView mac;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false applies the XML layout parameters while
            // leaving the adapter view to add the row itself.
            convertView = inflater.inflate(R.layout.preferences_custom_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name_textView_detail);
            viewHolder.mac = (TextView) convertView.findViewById(R.id.mac_textView_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        Device dispositivo = getItem(position);
        viewHolder.name.setText(dispositivo.getNome());
        viewHolder.mac.setText(dispositivo.getmac());

        return convertView;
    }
}
