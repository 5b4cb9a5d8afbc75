/*
 * Stateless helper whose methods each null-check their arguments, then edit the comment or like
 * list held inside a ClassAlbumInfo and report success as a boolean.
 */
package com.bellenor.myclass.module.classalbum.biz;

import com.bellenor.myclass.model.ClassAlbumInfo;
import com.bellenor.myclass.model.Comment;
import com.bellenor.myclass.model.Zan;

import java.util.List;

/**
 * 班级相册消息的评论与点赞数据操作：只改相册消息对象里的列表，界面和数据库由调用方更新。
 */
public class DataOperation {

	/**
	 * 在评论列表末尾加入一条评论
	 * 
	 * @return true表示已加入
	 */
	public boolean addCommentAtLastPostion(ClassAlbumInfo classAlbumInfo, Comment comment) {
		if (classAlbumInfo == null || comment == null) {
			return false;
		}
		List<Comment> commentList = classAlbumInfo.getCommentList();
		// The add goes straight into the list owned by the album object, so anyone holding that
		// object sees the change.
		return commentList.add(comment);
	}

	/**
	 * 在点赞列表末尾加入一个赞；同一人对同一相册的赞（见Zan.equals）只保留一个
	 * 
	 * @return true表示已加入，false表示已赞过
	 */
	public boolean addZanAtLastPosition(ClassAlbumInfo classAlbumInfo, Zan zan) {
		if (classAlbumInfo == null || zan == null) {
			return false;
		}
		List<Zan> zanList = classAlbumInfo.getZanList();
		// contains walks the whole list with equals, so this check grows linearly with the number
		// of likes.
		if (zanList.contains(zan)) {
			return false;
		}
		return zanList.add(zan);
	}

	/**
	 * 取消赞：从点赞列表移除此人对该相册的赞
	 * 
	 * @return true表示已移除
	 */
	public boolean removeZan(ClassAlbumInfo classAlbumInfo, Zan zan) {
		if (classAlbumInfo == null || zan == null) {
			return false;
		}
		return classAlbumInfo.getZanList().remove(zan);
	}

	/**
	 * 移除评论列表中指定位置的评论
	 * 
	 * @return true表示已移除，位置越界时为false
	 */
	public boolean removeComment(ClassAlbumInfo classAlbumInfo, int position) {
		if (classAlbumInfo == null) {
			return false;
		}
		List<Comment> commentList = classAlbumInfo.getCommentList();
		// Bounds are checked first because List.remove(int) throws for an index outside 0..size-1;
		// with 3 comments, position 3 returns false.
		if (position < 0 || position >= commentList.size()) {
			return false;
		}
		commentList.remove(position);
		return true;
	}
}
