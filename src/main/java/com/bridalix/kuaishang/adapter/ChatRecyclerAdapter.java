package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.ChatActivity;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.message.java_gen.XinXi;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of the chat list, one per XinXi of ChatActivity's tblist, by the row's type: 0 text,
 * 2 image, 4 voice received (on the left, with the friend's avatar); 1 text, 3 image, 5 voice sent
 * (on the right, with the user's own avatar). The list is held, not copied.
 *
 * Addresses of avatars, images and voice files are paths on IpAddressConstants.MYIP unless they
 * carry a scheme (http://, content://) or name a local file.
 */
public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder> {

    /**
     * The send state of a sent row whose send failed: it shows the resend mark.
     */
    public static final int SEND_FAILED = 2;

    private Context context;
    private List<XinXi> userList;
    /**
     * True when the rows' images are to be loaded again as they are bound (the rows changed or the
     * list is being dragged); false for the redraw when scrolling stops, where a row that already
     * shows its image keeps it and other images are loaded through handler.
     */
    public boolean isPicRefresh;
    /**
     * Positions (as strings) of received voice rows not yet played; they show a red dot.
     */
    public List<String> unReadPosition = new ArrayList<>();
    /**
     * Deferred image loads are posted here; removing its callbacks drops those not yet run.
     */
    public Handler handler = new Handler();
    private List<String> imageList = new ArrayList<>();
    private Map<Integer, Integer> imagePosition = new HashMap<>();
    /**
     * Ids of the rows deleted or taken back while shown (setMess).
     */
    private Set<String> messIds = new HashSet<>();
    private SendErrorListener sendErrorListener;
    private VoiceIsRead voiceIsRead;
    private ChatActivity.OnRecyclerViewLongItemClickListener longItemClickListener;
    private MediaPlayer mediaPlayer;
    private int playingPosition = -1;

    public ChatRecyclerAdapter(Context context, List<XinXi> userList) {
        this.context = context;
        this.userList = userList;
    }

    /**
     * false while the list is dragged: image loads of this adapter are paused (animated images
     * included) until it is set true again.
     */
    public void setIsGif(boolean isGif) {
        if (isGif) {
            Picasso.with(context).resumeTag(this);
        } else {
            Picasso.with(context).pauseTag(this);
        }
    }

    /**
     * The addresses of the list's images, which a tapped image row opens through imagePosition.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Maps a row's position to its index in the image list.
     */
    public void setImagePosition(Map<Integer, Integer> imagePosition) {
        this.imagePosition = imagePosition;
    }

    /**
     * The row at position was deleted or taken back: it stays in the list and shows a notice in
     * place of its message.
     */
    public void setMess(int position) {
        messIds.add(userList.get(position).getXxId());
    }

    public void setSendErrorListener(SendErrorListener sendErrorListener) {
        this.sendErrorListener = sendErrorListener;
    }

    public void setVoiceIsReadListener(VoiceIsRead voiceIsRead) {
        this.voiceIsRead = voiceIsRead;
    }

    public void setOnLongItemClickListener(ChatActivity.OnRecyclerViewLongItemClickListener longItemClickListener) {
        this.longItemClickListener = longItemClickListener;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return userList.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Even types are received rows, odd types sent rows.
        int layout = viewType % 2 == 0 ? R.layout.item_chat_left : R.layout.item_chat_right;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final XinXi xinXi = userList.get(position);
        int type = xinXi.getType();
        holder.chat_item_time.setText(xinXi.getTime());
        Picasso.with(context).cancelRequest(holder.chat_item_avator);
        if (type % 2 == 0 && "-2".equals(xinXi.getHyId())) {
            holder.chat_item_avator.setImageResource(R.mipmap.zxtv_avator);
        } else if (xinXi.getUserHeadIcon() == null || xinXi.getUserHeadIcon().equals("")) {
            holder.chat_item_avator.setImageResource(R.mipmap.mr);
        } else {
            Picasso.with(context).load(address(xinXi.getUserHeadIcon())).resize(80, 80).into(holder.chat_item_avator);
        }

        holder.chat_item_content.setVisibility(View.GONE);
        holder.chat_item_image.setVisibility(View.GONE);
        holder.chat_item_voice.setVisibility(View.GONE);
        if (holder.chat_item_unread != null) {
            holder.chat_item_unread.setVisibility(View.GONE);
        }
        if (holder.chat_item_error != null) {
            holder.chat_item_error.setVisibility(View.GONE);
        }
        if (messIds.contains(xinXi.getXxId())) {
            holder.chat_item_row.setVisibility(View.GONE);
            holder.chat_item_notice.setVisibility(View.VISIBLE);
            return;
        }
        holder.chat_item_row.setVisibility(View.VISIBLE);
        holder.chat_item_notice.setVisibility(View.GONE);

        View bubble;
        if (type == 0 || type == 1) {
            bubble = holder.chat_item_content;
            holder.chat_item_content.setText(xinXi.getUserContent());
        } else if (type == 2 || type == 3) {
            bubble = holder.chat_item_image;
            showImage(holder.chat_item_image, xinXi.getImageLocal());
            holder.chat_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImage(holder.getAdapterPosition());
                }
            });
        } else {
            bubble = holder.chat_item_voice;
            String seconds = xinXi.getUserVoiceTime() > 0 ? " " + Math.round(xinXi.getUserVoiceTime()) + "\"" : "";
            holder.chat_item_voice.setText((position == playingPosition ? "正在播放" : "语音") + seconds);
            if (type == 4 && holder.chat_item_unread != null && unReadPosition.contains(position + "")) {
                holder.chat_item_unread.setVisibility(View.VISIBLE);
            }
            holder.chat_item_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (userList.get(adapterPosition).getType() == 4 && voiceIsRead != null) {
                        voiceIsRead.voiceOnClick(adapterPosition);
                    }
                    playVoice(adapterPosition);
                }
            });
        }
        bubble.setVisibility(View.VISIBLE);
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longItemClickListener != null) {
                    int adapterPosition = holder.getAdapterPosition();
                    longItemClickListener.onLongItemClick(v, userList.get(adapterPosition).getXxId(), adapterPosition);
                }
                return true;
            }
        });

        if (holder.chat_item_error != null && xinXi.getSendState() == SEND_FAILED) {
            holder.chat_item_error.setVisibility(View.VISIBLE);
            holder.chat_item_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sendErrorListener != null) {
                        sendErrorListener.onClick(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The address to load path from: as it is when it has a scheme or is an existing local file,
     * otherwise on the app's server.
     */
    private String address(String path) {
        if (path.contains("://") || new File(path).exists()) {
            return path;
        }
        return IpAddressConstants.MYIP + path;
    }

    private void showImage(final ImageView imageView, final String path) {
        if (path == null) {
            imageView.setImageDrawable(null);
            imageView.setTag(null);
            return;
        }
        if (!isPicRefresh && path.equals(imageView.getTag())) {
            return;
        }
        imageView.setTag(path);
        Runnable load = new Runnable() {
            @Override
            public void run() {
                String address = address(path);
                if (address.startsWith("/")) {
                    Picasso.with(context).load(new File(address)).resize(300, 300).centerInside().tag(ChatRecyclerAdapter.this).into(imageView);
                } else {
                    Picasso.with(context).load(address).resize(300, 300).centerInside().tag(ChatRecyclerAdapter.this).into(imageView);
                }
            }
        };
        if (isPicRefresh) {
            load.run();
        } else {
            handler.post(load);
        }
    }

    /**
     * Opens the tapped image in an image viewer.
     */
    private void openImage(int position) {
        Integer index = imagePosition.get(position);
        String path = index != null ? imageList.get(index) : userList.get(position).getImageLocal();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String address = address(path);
        intent.setDataAndType(address.startsWith("/") ? FileProvider.getUriForFile(context, "com.bridalix.kuaishang.fileprovider", new File(address)) : Uri.parse(address), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Plays the voice row at position; tapping the row that is playing stops it.
     */
    private void playVoice(int position) {
        boolean same = position == playingPosition;
        stopPlayVoice();
        if (same) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(address(userList.get(position).getUserVoicePath()));
        } catch (IOException e) {
            Log.e("ChatRecyclerAdapter", "语音播放失败", e);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
        mediaPlayer.prepareAsync();
        playingPosition = position;
        notifyItemChanged(position);
    }

    /**
     * Stops the voice clip that is playing, if any.
     */
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingPosition != -1) {
            int position = playingPosition;
            playingPosition = -1;
            notifyItemChanged(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView chat_item_time;
        TextView chat_item_notice;
        View chat_item_row;
        ImageView chat_item_avator;
        TextView chat_item_content;
        ImageView chat_item_image;
        TextView chat_item_voice;
        /** Received rows only. */
        View chat_item_unread;
        /** Sent rows only. */
        ImageView chat_item_error;

        ViewHolder(View itemView) {
            super(itemView);
            chat_item_time = (TextView) itemView.findViewById(R.id.chat_item_time);
            chat_item_notice = (TextView) itemView.findViewById(R.id.chat_item_notice);
            chat_item_row = itemView.findViewById(R.id.chat_item_row);
            chat_item_avator = (ImageView) itemView.findViewById(R.id.chat_item_avator);
            chat_item_content = (TextView) itemView.findViewById(R.id.chat_item_content);
            chat_item_image = (ImageView) itemView.findViewById(R.id.chat_item_image);
            chat_item_voice = (TextView) itemView.findViewById(R.id.chat_item_voice);
            chat_item_unread = itemView.findViewById(R.id.chat_item_unread);
            chat_item_error = (ImageView) itemView.findViewById(R.id.chat_item_error);
        }
    }

    /**
     * Told when the resend mark of a failed sent row is tapped.
     */
    public interface SendErrorListener {
        void onClick(int position);
    }

    /**
     * Told when a received voice row is played, so it is no longer unread.
     */
    public interface VoiceIsRead {
        void voiceOnClick(int position);
    }
}
