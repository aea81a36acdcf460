// Stand-in for the Baijiayun SDK's comment service: a small in-memory one, one store for the process, answering on the caller's thread.
package com.baijiayun.playback.dataloader;

import com.baijiayun.playback.bean.models.LPCommentDataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

public class PlayerDataLoader {
    /** Each video's comments, newest first. */
    private static final Map<String, List<Comment>> STORE = new HashMap<>();
    private static int lastId;

    private static class Comment {
        String id, token, avatar, text, time;
        final Set<String> likedBy = new HashSet<>();
    }

    /**
     * The user agent is ignored, and every call is answered from this process's memory; the
     * Baijiayun SDK's loader sends its requests to the Baijiayun service, so comments there
     * outlive the process and are shared between devices.
     */
    public PlayerDataLoader(String userAgent) {
    }

    public Observable<LPCommentDataModel> getVideoCommentList(String authorization, String videoId, int page, int size) {
        return Observable.fromCallable(() -> {
            String token = token(authorization);
            synchronized (STORE) {
                List<Comment> all = comments(videoId);
                LPCommentDataModel model = new LPCommentDataModel();
                model.total = all.size();
                for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
                    Comment c = all.get(i);
                    LPCommentDataModel.LPCommentItemModel item = new LPCommentDataModel.LPCommentItemModel();
                    item.id = c.id;
                    item.name = name(c.token);
                    item.avatar = c.avatar;
                    item.comment = c.text;
                    item.updateTime = c.time;
                    item.isLike = c.likedBy.contains(token);
                    item.currentUserComment = c.token.equals(token);
                    model.comments.add(item);
                }
                return model;
            }
        });
    }

    public Observable<Boolean> postComment(String authorization, String videoId, String comment, String avatar) {
        return Observable.fromCallable(() -> {
            if (comment == null || comment.trim().isEmpty()) {
                throw new IllegalArgumentException("评论内容不能为空");
            }
            Comment c = new Comment();
            c.token = token(authorization);
            c.avatar = avatar;
            c.text = comment;
            c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            synchronized (STORE) {
                c.id = String.valueOf(++lastId);
                comments(videoId).add(0, c);
            }
            return true;
        });
    }

    public Observable<Boolean> likeComment(String authorization, String videoId, String commentId, boolean isLike) {
        return Observable.fromCallable(() -> {
            synchronized (STORE) {
                Set<String> likedBy = find(videoId, commentId).likedBy;
                if (isLike) {
                    likedBy.add(token(authorization));
                } else {
                    likedBy.remove(token(authorization));
                }
            }
            return true;
        });
    }

    public Observable<Boolean> deleteComment(String authorization, String videoId, String commentId) {
        return Observable.fromCallable(() -> {
            synchronized (STORE) {
                Comment c = find(videoId, commentId);
                if (!c.token.equals(token(authorization))) {
                    throw new IllegalStateException("只能删除自己的评论");
                }
                comments(videoId).remove(c);
            }
            return true;
        });
    }

    private static List<Comment> comments(String videoId) {
        return STORE.computeIfAbsent(videoId, k -> new ArrayList<>());
    }

    private static Comment find(String videoId, String commentId) {
        for (Comment c : comments(videoId)) {
            if (c.id.equals(commentId)) {
                return c;
            }
        }
        throw new IllegalArgumentException("评论不存在");
    }

    private static String token(String authorization) {
        return authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
    }

    private static String name(String token) {
        return "用户" + token;
    }
}
