/*
 * Adapts a list of VsechnyAdresyClass entries to rows of the radek_seznamu layout, filling its
 * four text lines from each entry's address, balance, incoming transaction count and last block.
 */
package com.prisabex.tracebtctransaction.scrollwiev;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prisabex.tracebtctransaction.R;
import com.prisabex.tracebtctransaction.model.VsechnyAdresyClass;

import java.util.ArrayList;

/**
 * One list row per address of a wallet: the address, its balance, the count of incoming
 * transactions and the last block it was used in.
 */
public class AllAddressAdatper extends ArrayAdapter<VsechnyAdresyClass> {

    public AllAddressAdatper(Context context, ArrayList<VsechnyAdresyClass> vsechnyAdresy) {
        // The resource id is 0 because getView inflates its own layout, so the base class never
        // builds a row by itself.
        super(context, 0, vsechnyAdresy);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all four texts are overwritten below, so no text from
        // the earlier row stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.radek_seznamu, parent, false);
        }
        VsechnyAdresyClass adresa = getItem(position);
        ((TextView) convertView.findViewById(R.id.textRadek1)).setText(adresa.getBtcAddress());
        ((TextView) convertView.findViewById(R.id.textRadek2)).setText("balance: " + adresa.getZustatek());
        ((TextView) convertView.findViewById(R.id.textRadek3)).setText("incoming txs: " + adresa.getPocetPrichozichTransakci());
        ((TextView) convertView.findViewById(R.id.textRadek4)).setText("last used in block: " + adresa.getNaposledyPouzitoVBloku());
        return convertView;
    }
}
