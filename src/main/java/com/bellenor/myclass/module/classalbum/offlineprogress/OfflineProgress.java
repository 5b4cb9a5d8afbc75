/*
 * Sends class-album actions that were queued offline to the server and then clears them from the
 * local operate table. It reads the queued rows by type, turns them into up to three JSON arrays
 * and sends each non-empty array as its own request through Api, using the current session id.
 * Comments (type 2) and likes (type 1 with status 1) share one array. Like cancellations (type 1
 * with status 0) and album deletions (type 3) each get their own array. Each success callback
 * updates the comment or album-info tables and then deletes only the operate rows it sent. The
 * error callbacks do nothing, so rows from a failed request stay queued for the next call.
 */
package com.bellenor.myclass.module.classalbum.offlineprogress;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParserClassAlbum;
import com.bellenor.myclass.db.ClassAlbumInfoDao;
import com.bellenor.myclass.db.ClassAlbumOperateDao;
import com.bellenor.myclass.db.CommentDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassAlbumOperate;
import com.bellenor.myclass.model.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineProgress {

	/**
	 * Kept so that Api and UserManager can be looked up again when the requests are sent.
	 */
	private Context mContext;
	private CommentDao commentDao;// 评论表
	private ClassAlbumOperateDao classAlbumOperateDao;// 班级相册离线数据表
	private ClassAlbumInfoDao classAlbumInfoDao;// 班级相册表
	/**
	 * Used only in the cancel-like callback, to fill the head portrait of the Comment that is
	 * deleted there.
	 */
	private UserManager userManager;

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public OfflineProgress(Context mContext, String userID) {
		super();
		this.mContext = mContext;
		userManager = UserManager.getInstance(mContext);
		// All three DAOs come from the DbManager obtained for the userID passed in, so queries and
		// deletes here use that user's tables.
		this.classAlbumOperateDao = DbManager.getInstance(mContext, userID)
				.getClassAlbumOperateDao();
		this.commentDao = DbManager.getInstance(mContext, userID)
				.getCommentDao();
		this.classAlbumInfoDao = DbManager.getInstance(mContext, userID)
				.getClassAlbumInfoDao();
	}

	/**
	 * 上传离线数据
	 */
	public void uploadOfflineData() {
		// 查询添加评论的数据
		ArrayList<ClassAlbumOperate> addCommentOperates = (ArrayList<ClassAlbumOperate>) classAlbumOperateDao
				.queryBuilder()
				.where(ClassAlbumOperateDao.Properties.Type
						.eq(2))
				.build().list();
		// 查询点赞表的数据
		ArrayList<ClassAlbumOperate> zanOperates = (ArrayList<ClassAlbumOperate>) classAlbumOperateDao
				.queryBuilder()
				.where(ClassAlbumOperateDao.Properties.Type.eq(1)).build()
				.list();
		// 查询删除班级相册的数据
		ArrayList<ClassAlbumOperate> deleteClassAlbumOperates = (ArrayList<ClassAlbumOperate>) classAlbumOperateDao
				.queryBuilder()
				.where(ClassAlbumOperateDao.Properties.Type
						.eq(3))
				.build().list();

		JSONArray addCommentOrZanAry = new JSONArray();// 添加评论的数组
		JSONArray cancelZanAry = new JSONArray();// 取消点赞的数组
		JSONArray deleteClassAlbumAry = new JSONArray();// 删除班级相册的数组
		// These lists hold exactly the rows put into each JSON array; they are final so the
		// anonymous listeners below can capture them.
		final ArrayList<ClassAlbumOperate> sentCommentOrZanOperates = new ArrayList<ClassAlbumOperate>();
		final ArrayList<ClassAlbumOperate> sentDeleteOperates = new ArrayList<ClassAlbumOperate>();
		final ArrayList<ClassAlbumOperate> sentCancelOperates = new ArrayList<ClassAlbumOperate>();
		try {
			if (addCommentOperates != null && addCommentOperates.size() > 0) {
				for (int i = 0; i < addCommentOperates.size(); i++) {
					ClassAlbumOperate classAlbumOperate = addCommentOperates
							.get(i);
					JSONObject obj = new JSONObject();
					obj.put("classid", classAlbumOperate.getClassid());
					obj.put("albumid", classAlbumOperate.getAlbumid());
					obj.put("type", 2);
					obj.put("content", classAlbumOperate.getContent());
					obj.put("receiverid", classAlbumOperate.getReceiverid());
					addCommentOrZanAry.put(obj);
					sentCommentOrZanOperates.add(classAlbumOperate);
				}
			}
			if (zanOperates != null && zanOperates.size() > 0) {
				for (int i = 0; i < zanOperates.size(); i++) {
					ClassAlbumOperate classAlbumOperate = zanOperates.get(i);
					// A like row whose status is neither 1 nor 0 is not sent and not put in any
					// list, so it stays in the table on every upload.
					if (classAlbumOperate.getStatus() == 1) {// 1为点赞
						JSONObject obj = new JSONObject();
						obj.put("classid", classAlbumOperate.getClassid());
						obj.put("albumid", classAlbumOperate.getAlbumid());
						obj.put("type", 1);
						obj.put("content", classAlbumOperate.getContent());
						obj.put("receiverid", classAlbumOperate.getReceiverid());
						addCommentOrZanAry.put(obj);
						sentCommentOrZanOperates.add(classAlbumOperate);
					} else if (classAlbumOperate.getStatus() == 0) {// 0为取消点赞
						JSONObject obj = new JSONObject();
						obj.put("acid", classAlbumOperate.getAcid());
						cancelZanAry.put(obj);
						sentCancelOperates.add(classAlbumOperate);
					}
				}
			}
			if (deleteClassAlbumOperates != null
					&& deleteClassAlbumOperates.size() > 0) {
				for (int i = 0; i < deleteClassAlbumOperates.size(); i++) {
					ClassAlbumOperate classAlbumOperate = deleteClassAlbumOperates
							.get(i);
					JSONObject obj = new JSONObject();
					obj.put("classid", classAlbumOperate.getClassid());
					obj.put("albumid", classAlbumOperate.getAlbumid());
					deleteClassAlbumAry.put(obj);
					sentDeleteOperates.add(classAlbumOperate);
				}
			}
		} catch (Exception e) {
			// If a put throws, the remaining loops are skipped, but the items already added are
			// still sent below. For example, a failure on the third comment still sends the first
			// two comments, and no likes or deletions go out in this call.
			e.printStackTrace();
		}
		// An empty array sends nothing, so with no queued rows this method makes no requests.
		if (addCommentOrZanAry.length() > 0) {
			// 发送请求添加评论点赞
			Api.getInstance(mContext).execRequest(117,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Success here means the parser returned a comment list, unlike the
							// other two requests, which check for a response code of "1". The
							// returned comments are written locally, replacing any row with the
							// same key.
							List<Comment> comments = ResponseParserClassAlbum
									.parseJSONObjectToCommentList(response);
							if (comments != null) {
								commentDao.insertOrReplaceInTx(comments);
								// 上传后将已完成的离线数据删除
								// Only the rows that went out in this request are deleted; rows
								// queued while it was in flight stay for the next upload.
								// Comments and likes are deleted in one transaction because they
								// went out in the same request.
								classAlbumOperateDao
										.deleteInTx(sentCommentOrZanOperates);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, UserManager.getInstance(mContext).getSessionid(),
					addCommentOrZanAry, 1);
		}
		if (cancelZanAry.length() > 0) {
			// 发送请求取消点赞
			Api.getInstance(mContext).execRequest(117,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							BaseModel baseModel = ResponseParser.parseJSONObjectToBase(response);
							if (TextUtils.equals(baseModel.getRespCode(), "1")) {
								// This is the captured list of sent cancellations, not a fresh
								// query, so rows queued after sending are not touched.
								ArrayList<ClassAlbumOperate> cancelZanOperates = sentCancelOperates;
								for (int i = 0; i < cancelZanOperates.size(); i++) {
									ClassAlbumOperate classAlbumOperate = cancelZanOperates
											.get(i);
									// The deleted Comment is built here from the queued row rather
									// than loaded from the comment table. Its sender comes from
									// the row, its head portrait from the current user and its
									// type is fixed at 1.
									Comment zan = new Comment();
									zan.setSenderHeadPortrait(userManager.getHeadPortrait());
									zan.setSenderid(classAlbumOperate.getSenderid());
									zan.setAlbumid(classAlbumOperate.getAlbumid());
									zan.setType(1);
									zan.setAcid(classAlbumOperate.getAcid());
									commentDao.delete(zan);
								}
								classAlbumOperateDao
										.deleteInTx(cancelZanOperates);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, UserManager.getInstance(mContext).getSessionid(),
					cancelZanAry, 2);
		}
		// This request does not depend on the two above; their callbacks may run in any order.
		if (deleteClassAlbumAry.length() > 0) {
			// 发送请求删除班级相册
			Api.getInstance(mContext).execRequest(117,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							BaseModel baseModel = ResponseParser.parseJSONObjectToBase(response);
							if (TextUtils.equals(baseModel.getRespCode(), "1")) {
								ArrayList<ClassAlbumOperate> deleteClassAlbumOperates = sentDeleteOperates;
								for (int i = 0; i < deleteClassAlbumOperates
										.size(); i++) {
									int albumid = deleteClassAlbumOperates.get(
											i).getAlbumid();
									// The int albumid is widened to long to serve as the
									// album-info key, so each deleted album's local row is removed
									// before its queued rows are cleared.
									classAlbumInfoDao.deleteByKey((long) albumid);
								}
								classAlbumOperateDao
										.deleteInTx(deleteClassAlbumOperates);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, UserManager.getInstance(mContext).getSessionid(),
					deleteClassAlbumAry, 3);
		}
	}

}
