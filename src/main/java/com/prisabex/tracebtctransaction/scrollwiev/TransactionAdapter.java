/*
 * Adapts a list of Transakce entries to rows of the shared radek_seznamu layout. Whether the
 * outputs list is empty decides the kind of row: with no outputs the row is coloured and labelled
 * as incoming, otherwise as outgoing. A wallet label list is shown instead of the raw counterparty
 * whenever the entry provides one.
 */
package com.prisabex.tracebtctransaction.scrollwiev;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisabex.tracebtctransaction.R;
import com.prisabex.tracebtctransaction.model.Transakce;

import java.util.ArrayList;

/**
 * One list row per transaction: date and short txid, the amounts (incoming ones in the input
 * colour, outgoing in the output colour), the counterparty and the balance.
 */
public class TransactionAdapter extends ArrayAdapter<Transakce> {

    public TransactionAdapter(Context context, ArrayList<Transakce> transakce) {
        // The resource id is 0 because getView inflates its own layout.
        super(context, 0, transakce);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.radek_seznamu, parent, false);
        }
        Transakce transakce = getItem(position);
        TextView castka = convertView.findViewById(R.id.textRadek2);
        TextView protistrana = convertView.findViewById(R.id.textRadek3);

        ((TextView) convertView.findViewById(R.id.textRadek1)).setText(transakce.getDatum() + "   " + transakce.getIdTransakce());
        // Amounts are joined with two spaces, e.g. "0.5" and "0.2" become "0.5  0.2".
        castka.setText(TextUtils.join("  ", transakce.getCastka()));
        // A received transaction has no outputs; a sent one lists its outputs.
        if (transakce.getVystup().isEmpty()) {
            // The colour is set in both branches because rows are recycled, and otherwise a row
            // could keep the colour of the row it was reused from.
            castka.setTextColor(ContextCompat.getColor(getContext(), R.color.vstupniCastka));
            // The own-wallet label of the input is used when it is non-null, otherwise the raw
            // input.
            protistrana.setText(transakce.getVstupVlastniSeznam() != null ? transakce.getVstupVlastniSeznam() : transakce.getVstup());
        } else {
            castka.setTextColor(ContextCompat.getColor(getContext(), R.color.vystupniCastka));
            // Outputs show their labelled list only when the entry's flag says one exists; either
            // list is joined with two spaces.
            protistrana.setText(TextUtils.join("  ", transakce.isExitujeVystupVlastniSeznam() ? transakce.getVystupVlastniSeznam() : transakce.getVystup()));
        }
        ((TextView) convertView.findViewById(R.id.textRadek4)).setText("balance: " + transakce.getBalance());
        return convertView;
    }
}
