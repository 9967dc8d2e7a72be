package com.zalrara.la.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The row of candidate poster frames of a recorded video. Each frame is a square ImageView as
 * high as the list, loaded from its file path; a tap reports the frame's position.
 */
public class PosterRecyclerViewAdapter extends RecyclerView.Adapter<PosterRecyclerViewAdapter.PosterViewHolder> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private String[] posters;
	private ImageLoader imageLoader;
	private OnItemClickListener itemClickListener;

	public PosterRecyclerViewAdapter(String[] posters, ImageLoader imageLoader) {
		this.posters = posters;
		this.imageLoader = imageLoader;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView imageView = new ImageView(parent.getContext());
		int margin = (int) (2 * parent.getResources().getDisplayMetrics().density);
		int size = parent.getLayoutParams() == null ? 0 : parent.getLayoutParams().height;
		if (size <= 0) {
			size = parent.getHeight();
		}
		size = size > 2 * margin ? size - 2 * margin : RecyclerView.LayoutParams.WRAP_CONTENT;
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
		params.setMargins(margin, margin, margin, margin);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new PosterViewHolder(imageView);
	}

	@Override
	public void onBindViewHolder(final PosterViewHolder holder, int position) {
		imageLoader.displayImage("file://" + posters[position], holder.imageView);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
					itemClickListener.onItemClick(v, pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return posters == null ? 0 : posters.length;
	}

	public static class PosterViewHolder extends RecyclerView.ViewHolder {
		final ImageView imageView;

		PosterViewHolder(ImageView imageView) {
			super(imageView);
			this.imageView = imageView;
		}
	}
}
