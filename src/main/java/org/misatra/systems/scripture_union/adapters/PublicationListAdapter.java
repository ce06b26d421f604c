package org.misatra.systems.scripture_union.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.Publication;
import org.misatra.systems.scripture_union.ui.PublicationDetail;

/**
 * Adapter for a list of publications. Tapping a row opens PublicationDetail with that
 * publication's id.
 */
public class PublicationListAdapter extends RecyclerView.Adapter<PublicationListAdapter.ViewHolder> {
    private List<Publication> publications = new ArrayList<>();
    private int layoutType = 0;
    private View.OnClickListener mListener;
    private Context context;

    /**
     * This constructor keeps the default empty list and layoutType 0, so rows use
     * publication_row_layout until addAll or appendAll supplies data.
     */
    public PublicationListAdapter(View.OnClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The given list is held by reference, not copied, so addAll, clear and appendAll also change
     * the caller's list.
     */
    public PublicationListAdapter(List<Publication> publications, int layoutType) {
        this.publications = publications;
        this.layoutType = layoutType;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView publicationName;
        private TextView publicationDescription;
        private ImageView publicationImage;
        private LinearLayout listLayout;



        public ViewHolder(View view) {
            super(view);

            publicationName = view.findViewById(R.id.publication_name);
            publicationImage = view.findViewById(R.id.publication_image);
            publicationDescription = view.findViewById(R.id.publication_description);
            listLayout = view.findViewById(R.id.lyt_parent);

        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // The context is captured here for the row click handler. It is only set once a view
        // holder has been created.
        context = viewGroup.getContext();

        View view;

        // Any nonzero layoutType selects publication_row_layout2, not just 1.
        if (layoutType != 0) {
            view = layoutInflater.inflate(R.layout.publication_row_layout2, viewGroup, false);

        } else {
            view = layoutInflater.inflate(R.layout.publication_row_layout, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        holder.listLayout.setTag(position);


        holder.publicationName.setText(publications.get(position).getName());
        holder.publicationDescription.setText(publications.get(position).getDescription());

        // Picasso is only called when a URL is present. With a null URL the row's pending load is
        // cancelled and the image cleared, so a recycled row shows no other publication's image.
        if (publications.get(position).getImageUrl()!=null) {
            Picasso.get().load(publications.get(position).getImageUrl()).into(holder.publicationImage);

        } else {
            Picasso.get().cancelRequest(holder.publicationImage);
            holder.publicationImage.setImageDrawable(null);
        }

        holder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(context, PublicationDetail.class);
                intent.putExtra("publicationId", publications.get(position).getId());
                context.startActivity(intent);

            }
        });

    }

    // Return the number of items in the data set
    @Override
    public int getItemCount() {
        return publications.size();
    }

    /**
     * Replaces the whole content by clearing first, then rebinds every row.
     */
    public void addAll(List<Publication> dataList) {
        publications.clear();
        publications.addAll(dataList);
        notifyDataSetChanged();
    }

    void clear() {
        publications.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds to the end without clearing, but still signals a full refresh.
     */
    public void appendAll(List<Publication> dataList) {
        publications.addAll(dataList);
        notifyDataSetChanged();
    }

    public Publication getItem(int position) {
        return publications.get(position);
    }


}
