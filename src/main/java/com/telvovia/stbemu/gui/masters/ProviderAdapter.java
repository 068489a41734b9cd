/*
 * Shows provider records in a RecyclerView, one inflated card per record. onCreateViewHolder
 * inflates the card and caches its child views in the holder, and onBindViewHolder copies a
 * record's id, name, description and link into those views. setItems swaps the whole backing list
 * and asks the view to redraw every row. Tapping the link text opens that text as a URI with a
 * VIEW intent.
 */
package com.telvovia.stbemu.gui.masters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovia.stbemu.api.models.ProviderInfo;
import com.garveria.stb.R;

import java.util.ArrayList;
import java.util.List;

final class ProviderAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns zero before setItems is first called. setItems stores
     * the given reference as it is, so the caller's list becomes the adapter's data.
     */
    private List<ProviderInfo> items = new ArrayList<>();

    static final class ProviderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind so the holder knows which record it currently shows; null until first
         * bound.
         */
        Long providerId;

        ImageView logo;
        TextView name;
        TextView description;
        ImageButton selectProfileButton;
        TextView link;

        ProviderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ProviderViewHolder instances.
        ProviderViewHolder viewHolder = (ProviderViewHolder) holder;

        ProviderInfo item = items.get(position);
        viewHolder.providerId = item.id;
        viewHolder.name.setText(item.name);
        viewHolder.description.setText(item.description);
        viewHolder.link.setText(item.link);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.iptv_provider_card, parent, false);

        ProviderViewHolder holder = new ProviderViewHolder(itemView);
        holder.logo = (ImageView) itemView.findViewById(R.id.providers_logo);
        holder.name = (TextView) itemView.findViewById(R.id.providers_name);
        holder.description = (TextView) itemView.findViewById(R.id.providers_description);
        holder.selectProfileButton = (ImageButton) itemView.findViewById(R.id.select_profile_btn);
        holder.link = (TextView) itemView.findViewById(R.id.providers_link);

        // Opens the provider's link in a browser
        holder.link.setOnClickListener(view -> {
            // The link text is read when the click happens, so a recycled holder opens the link of
            // the record it was last bound to, not the one it was created for.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(holder.link.getText().toString()));
            view.getContext().startActivity(intent);
        });

        return holder;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    final void setItems(List<ProviderInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
