/*
 * Static parsers that turn the server's class-album JSON replies into the beans that the album
 * screens read. Each parser returns null for a null reply and logs the raw JSON. It copies "code"
 * and "err" onto the result, and reads the payload array only when code is the string "1". Any
 * JSONException is printed, not rethrown, so callers get whatever was filled in before the
 * failure. The comment-list parser has no bean, so it signals failure with a null list.
 */
package com.bellenor.myclass.api;

import android.annotation.SuppressLint;
import android.util.Log;

import com.bellenor.myclass.bean.AddCommentBean;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.ClassAlbumInfo;
import com.bellenor.myclass.model.ClassAlbumNewInfo;
import com.bellenor.myclass.model.Comment;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.Zan;
import com.bellenor.myclass.model.classalbum.ClassAlbumContent;
import com.bellenor.myclass.model.classalbum.ClassAlbumInfoContent;
import com.bellenor.myclass.model.classalbum.ClassAlbumNewInfoContent;
import com.bellenor.myclass.model.classroom.ClassAlbumAttachContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and works only on the JSONObject it is given.
 */
public class ResponseParserClassAlbum {

	/** 相册班级列表 */
	@SuppressLint("UseSparseArrays")
	public static ClassAlbumContent<ClassAlbum> parseJSONObjectToClassAlbumContent(JSONObject result) {
		// A null reply gives null rather than an empty bean, so callers must check for null before
		// reading respCode.
		if (result == null) {
			return null;
		}

		Log.i("response", "相册班级列表==>" + result.toString());
		ClassAlbumContent<ClassAlbum> mBean = new ClassAlbumContent<ClassAlbum>();
		JSONObject object;
		try {
			if (!result.isNull("code"))
				mBean.respCode = result.getString("code");
			if (!result.isNull("err"))
				mBean.error = result.getString("err");
			// Comparing from the literal side also handles a reply with no "code", where respCode
			// stays at its default and no list is built.
			if ("1".equals(mBean.respCode)) {
				ClassAlbum info = null;
				ArrayList<ClassAlbum> mList = new ArrayList<ClassAlbum>();
				// The list goes onto the bean before the loop, so if entry 3 of 5 lacks a key, the
				// bean still holds entries 1 and 2 when the exception is caught.
				mBean.setData(mList);
				// getJSONArray throws when "classList" is absent, which ends the parse with an
				// empty data list.
				JSONArray jsonArray = result.getJSONArray("classList");
				for (int i = 0; i < jsonArray.length(); i++) {
					object = jsonArray.getJSONObject(i);
					info = new ClassAlbum();
					
					info.setClassid(object.getInt("classid"));
					info.setAlbumid(object.getInt("albumid"));
					info.setSummary(object.getString("summary"));
					info.setTitle(object.getString("title"));
					info.setContent(object.getString("content"));
					info.setSendTime(object.getString("sendTime"));
					info.setIcon(object.getString("icon"));
					info.setUnread(object.getInt("unread"));
					info.setSenderid(object.getInt("senderid"));
					info.setCover(object.getString("cover"));
					info.setDisplayName(object.getString("displayName"));
					// The flags arrive as integers, and only 1 counts as true, so 0 or 2 both
					// become false.
					info.setIsTeacher(object.getInt("isTeacher") == 1);
					info.setIsAdmin(object.getInt("isAdmin") == 1);
					mList.add(info);
				}
			}
		} catch (JSONException e) {
			// Swallowing the exception means a malformed reply can still carry respCode "1" with a
			// short or empty list.
			e.printStackTrace();
		}
		return mBean;
	}
	
	/** 班级相册列表 */
	@SuppressLint("UseSparseArrays")
	public static ClassAlbumInfoContent<ClassAlbumInfo> parseJSONObjectToClassAlbumInfoContent(JSONObject result, int classid) {
		if (result == null) {
			return null;
		}

		Log.i("response", "班级相册列表==>" + result.toString());
		ClassAlbumInfoContent<ClassAlbumInfo> mBean = new ClassAlbumInfoContent<ClassAlbumInfo>();
		JSONObject object;
		try {
			if (!result.isNull("code"))
				mBean.respCode = result.getString("code");
			if (!result.isNull("err"))
				mBean.error = result.getString("err");
			if ("1".equals(mBean.respCode)) {
				ClassAlbumInfo info = null;
				ArrayList<ClassAlbumInfo> mList = new ArrayList<ClassAlbumInfo>();
				mBean.setData(mList);
				JSONArray jsonArray = result.getJSONArray("albumList");
				for (int i = 0; i < jsonArray.length(); i++) {
					object = jsonArray.getJSONObject(i);
					info = new ClassAlbumInfo();
					// The id is kept in a local so each comment built below can be tagged with its
					// parent album.
					int albumid = object.getInt("albumid");
					info.setAlbumid(albumid);
					info.setSenderid(object.getInt("senderid"));
					info.setSenderHeadPortrait(object.getString("senderHeadPortrait"));
					info.setSenderDisplayName(object.getString("senderDisplayName"));
					info.setContent(object.getString("content"));
					// Unlike the integer flags in the class list, isZan must be a JSON boolean
					// here, or getBoolean throws.
					info.setIsZan(object.getBoolean("isZan"));
					info.setCreateTime(object.getString("createTime"));
					info.setAttaches(object.getString("attachList"));
					// Album entries carry no class id, so the caller's classid is stamped on each
					// one.
					info.setClassid(classid);
					// Called only after setAttaches has stored the raw attachList text.
					info.parseAttachToList();
					JSONObject comObj;
					ArrayList<Comment> comments = new ArrayList<Comment>();
					ArrayList<Zan> zanList = new ArrayList<Zan>();
					// Both lists are attached before the loop, so an album with no comments still
					// gets two empty lists rather than nulls.
					info.setCommentList(comments);
					info.setZanList(zanList);
					// A missing commentList throws and stops parsing of this album and all later
					// ones.
					JSONArray mCommentAry = object.getJSONArray("commentList");
					for (int k = 0; k < mCommentAry.length(); k++) {
						comObj = mCommentAry.getJSONObject(k);
						Comment comment = new Comment();
						// Comment objects have no albumid of their own, so they inherit the parent
						// album's id read above.
						comment.setAlbumid(albumid);
						comment.setAcid(comObj.getInt("acid"));

						// type 1 is a like, everything else a comment
						int type = comObj.getInt("type");
						comment.setType(type);
						comment.setSenderid(comObj.getInt("senderid"));
						comment.setReceiverid(comObj.getInt("receiverid"));
						comment.setContent(comObj.getString("content"));
						comment.setCreateTime(comObj.getString("createTime"));
						comment.setSenderHeadPortrait(comObj.getString("senderHeadPortrait"));
						comment.setSenderDisplayName(comObj.getString("senderDisplayName"));
						comment.setReceiverDisplayName(comObj.getString("receiverDisplayName"));
						if (type == 1) {
							zanList.add(comment);
						} else {
							comments.add(comment);
						}
					}
					mList.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
	
	/** 相册新消息列表 */
	@SuppressLint("UseSparseArrays")
	public static ClassAlbumNewInfoContent<ClassAlbumNewInfo> parseJSONObjectToClassAlbumNewInfoContent(JSONObject result, int classid) {
		if (result == null) {
			return null;
		}

		Log.i("response", "相册新消息列表==>" + result.toString());
		ClassAlbumNewInfoContent<ClassAlbumNewInfo> mBean = new ClassAlbumNewInfoContent<ClassAlbumNewInfo>();
		JSONObject object;
		try {
			if (!result.isNull("code"))
				mBean.respCode = result.getString("code");
			if (!result.isNull("err"))
				mBean.error = result.getString("err");
			if ("1".equals(mBean.respCode)) {
				ClassAlbumNewInfo info = null;
				ArrayList<ClassAlbumNewInfo> mList = new ArrayList<ClassAlbumNewInfo>();
				mBean.setData(mList);
				JSONArray jsonArray = result.getJSONArray("newNotificationList");
				for (int i = 0; i < jsonArray.length(); i++) {
					object = jsonArray.getJSONObject(i);
					info = new ClassAlbumNewInfo();
					// The class id comes from the caller, as in the album list parser.
					info.setClassid(classid);
					info.setAcid(object.getInt("acid"));
					info.setAlbumid(object.getInt("albumid"));
					info.setSenderid(object.getInt("senderid"));
					info.setType(object.getInt("type"));
					info.setReceiverid(object.getInt("receiverid"));
					info.setSenderHeadPortrait(object.getString("senderHeadPortrait"));
					info.setSenderDisplayName(object.getString("senderDisplayName"));
					info.setContent(object.getString("content"));
					info.setCreateTime(object.getString("createTime"));
					info.setStatus(object.getInt("status"));
					info.setReceiverDisplayName(object.getString("receiverDisplayName"));
					// "attach" must be present, even if it is empty, or the whole parse stops
					// here.
					JSONArray mAttchAry = object.getJSONArray("attach");
					JSONObject attObj;
					// Every attachment writes the same three fields, so info keeps the last one's
					// values; an empty array leaves them unset.
					for (int j = 0; j < mAttchAry.length(); j++) {
						attObj = mAttchAry.getJSONObject(j);
						info.setAttachid(attObj.getInt("attachid"));
						info.setFile(attObj.getString("file"));
						info.setThumbnail(attObj.getString("thumbnail"));
					}
					
					mList.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
	
	/** 相册图片附件列表 */
	@SuppressLint("UseSparseArrays")
	public static ClassAlbumAttachContent<ImgAttach> parseJSONObjectToClassAlbumAttachContent(JSONObject result) {
		if (result == null) {
			return null;
		}

		Log.i("response", "相册班级列表==>" + result.toString());
		ClassAlbumAttachContent<ImgAttach> mBean = new ClassAlbumAttachContent<ImgAttach>();
		try {
			if (!result.isNull("code"))
				mBean.respCode = result.getString("code");
			if (!result.isNull("err"))
				mBean.error = result.getString("err");
			// Replies without code "1" yield a bean with no data list set, not an empty one.
			if ("1".equals(mBean.respCode)) {
				ImgAttach info = null;
				ArrayList<ImgAttach> mList = new ArrayList<ImgAttach>();
				mBean.setData(mList);
				// Each attachment becomes its own ImgAttach, and "file" is mapped to the attach
				// URL.
				JSONArray mAttchAry = result.getJSONArray("attachList");
				JSONObject attObj;
				for (int j = 0; j < mAttchAry.length(); j++) {
					attObj = mAttchAry.getJSONObject(j);
					info = new ImgAttach();
					info.setAttachId(attObj.getInt("attachid"));
					info.setAttachUrl(attObj.getString("file"));
					info.setThumbnail(attObj.getString("thumbnail"));
					mList.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
	
	/** 发表新评论返回值 */
	@SuppressLint("UseSparseArrays")
	public static AddCommentBean parseJSONObjectToAddCommentBean(JSONObject result) {
		if (result == null) {
			return null;
		}

		Log.i("response", "相册班级列表==>" + result.toString());
		AddCommentBean mBean = new AddCommentBean();
		try {
			if (!result.isNull("code"))
				mBean.respCode = result.getString("code");
			if (!result.isNull("err"))
				mBean.error = result.getString("err");
			if ("1".equals(mBean.respCode)) {
				// The three fields are each optional; a missing one leaves the bean's default
				// instead of throwing, and the others are still read.
				if(!result.isNull("acid")){
					mBean.setAcid(result.getInt("acid"));
				}
				if(!result.isNull("createTime")){
					mBean.setCreateTime(result.getString("createTime"));
				}
				if(!result.isNull("senderDisplayName")){
					mBean.setSenderDisplayName(result.getString("senderDisplayName"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
	
	/** 更多评论列表 */
	@SuppressLint("UseSparseArrays")
	public static List<Comment> parseJSONObjectToCommentList(JSONObject result) {
		if (result == null) {
			return null;
		}

		Log.i("response", "相册班级列表==>" + result.toString());
		// The list stays null unless code is "1", so null means failure, while an empty list means
		// success with no comments.
		List<Comment> list = null;
		// Defaults to a value other than "1", so a reply without "code" is treated as a failure.
		String errorCode = "";
		try {
			if (!result.isNull("code"))
				errorCode = result.getString("code");
			if ("1".equals(errorCode)) {
				list = new ArrayList<Comment>();
				JSONArray ary = result.getJSONArray("comment_info");
				JSONObject obj;
				Comment comment;
				for (int i = 0; i < ary.length(); i++) {
					obj = ary.getJSONObject(i);
					int acid = obj.getInt("acid");
					// Entries whose acid is 0 or below are skipped, so for ids 5, 0 and 7 only two
					// comments are returned.
					if(acid>0){
						comment = new Comment();
						comment.setAcid(obj.getInt("acid"));
						comment.setCreateTime(obj.getString("createTime"));
						comment.setSenderid(obj.getInt("senderid"));
						comment.setSenderDisplayName(obj.getString("senderDisplayName"));
						comment.setReceiverid(obj.getInt("receiverid"));
						comment.setReceiverDisplayName(obj.getString("receiverDisplayName"));
						list.add(comment);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// After a caught exception the partial list is returned, holding the comments parsed
		// before the bad entry.
		return list;
	}
	
}
