// Stand-in for LikeButton's OnLikeListener: told when the button is liked or unliked by a click.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
