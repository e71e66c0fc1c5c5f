/*
 * Holds the channel search results in one growing list and binds each to a row showing its title
 * and default thumbnail. A tap starts the channel screen with the row's channel id, title,
 * thumbnail URL and published date as extras. Callers append pages with addItems and empty the
 * list with clear before a new search. Binding needs the context field to be set: ChannelAdapter_
 * sets it, and Picasso and the activity builder both read it.
 */
package br.com.zenviza.quantoganhaumyoutuber.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenviza.quantoganhaumyoutuber.R;
import br.com.zenviza.quantoganhaumyoutuber.ui.activities.ChannelActivity_;

import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SearchResultSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results: each row shows a channel's thumbnail and title, and a tap opens the channel
 * screen.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    /**
     * Null unless set from outside; only ChannelAdapter_.init_ fills it, and binding uses it for
     * image loading and for starting the channel screen.
     */
    Context context;

    /**
     * The only data source: getItemCount and onBindViewHolder read it by position, so it changes
     * only through addItems and clear, which also notify the view.
     */
    private final List<SearchResult> items = new ArrayList<>();

    public void addItems(List<SearchResult> results) {
        int start = items.size();
        items.addAll(results);
        // Announces just the new tail, so rows already shown stay in place: with 50 items and a
        // page of 10, rows 50 to 59 are inserted and the first row is unchanged.
        notifyItemRangeInserted(start, results.size());
    }

    public void clear() {
        items.clear();
        // A full refresh, since every row is gone at once.
        notifyDataSetChanged();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        final SearchResultSnippet snippet = items.get(position).getSnippet();
        // A thumb of a single space tells the channel screen that there is no image.
        Thumbnail thumbnail = snippet.getThumbnails() == null ? null : snippet.getThumbnails().getDefault();
        // Either the snippet's thumbnails or the default entry or its URL may be missing; each
        // case falls back to the single space.
        final String thumb = thumbnail == null || thumbnail.getUrl() == null ? " " : thumbnail.getUrl();

        holder.title.setText(snippet.getTitle());
        if (!thumb.equals(" ")) {
            Picasso.with(context).load(thumb).into(holder.thumb);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date extra is the snippet's published time as a DateTime, which ChannelTest
                // reads back with getSerializableExtra and compares to the channel's creation
                // time.
                ChannelActivity_.builder(context)
                        .extra("id", snippet.getChannelId())
                        .extra("title", snippet.getTitle())
                        .extra("thumb", thumb)
                        .extra("date", snippet.getPublishedAt())
                        .start();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumb;
        final TextView title;

        ChannelViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.channel_thumb);
            title = view.findViewById(R.id.channel_title);
        }
    }
}
