/*
 * Bridges JavaScript requests to the AVIM instant-messaging client. Each static method reads its
 * arguments from a JSONObject and gets the client with AVIMClient.getInstance(userId). It answers
 * later by calling MXJSLoader.callJs("AVOS.callback", ...) with a JSON object holding type,
 * success, and either result or error; the type field is what tells the replies apart.
 * getConversations and setConversationMessage share the static ConversationCount and
 * ConversationDatas to gather many last-message callbacks into one reply. sendMsg names
 * conversations so that getMessages can find them again by both user ids.
 */
package cn.welrorex.thirdpart.avos;

import android.content.Context;

import cn.welrorex.activity.MXMainActivity;
import cn.welrorex.base.MXJSLoader;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MXAvosHandle extends AVIMMessageHandler{

	/**
	 * Counts the last-message callbacks still outstanding for the current getConversations
	 * request; while it is above zero, new getConversations calls are dropped without any reply.
	 */
	static Integer ConversationCount = 0;
	
	/**
	 * Holds the entries gathered for the current getConversations request; it is replaced at the
	 * start of each accepted request and sent whole once ConversationCount returns to zero.
	 */
	private static JSONArray ConversationDatas = new JSONArray();
	
	/**
	 * Subscribes to the push channel inform, passing MXMainActivity as the activity class, then
	 * saves the current installation in the background.
	 */
	public static void init(Context context){
		PushService.subscribe(context, "inform", MXMainActivity.class);
		AVInstallation.getCurrentInstallation().saveInBackground();
	}
	
	/**
	 * Opens the client for userId and reports type login: success and result are both true, or
	 * error carries the exception's message as desc and its code. A missing userId key is only
	 * printed, and getInstance is then called with null.
	 */
	public static void login(JSONObject jparam){
		String userId = null;
		try {
			userId = jparam.getString("userId");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		AVIMClient client = AVIMClient.getInstance(userId);
		client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            	JSONObject jret = new JSONObject();
            	try {
					jret.put("type","login");
					if(e == null){
						jret.put("success",true);
						jret.put("result",true);
					}else{
						jret.put("success",false);
						JSONObject jobj = new JSONObject();
						jobj.put("desc",e.getMessage());
						jobj.put("code",e.getCode());
						jret.put("error",jobj);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            	MXJSLoader.callJs("AVOS.callback", jret.toString());
            }
        });
	}
	
	/**
	 * Reports a failed request of that type with an error object carrying desc and code, as login does.
	 */
	static void callError(String type, AVIMException e){
		JSONObject jret = new JSONObject();
		try {
			jret.put("type",type);
			jret.put("success",false);
			JSONObject jobj = new JSONObject();
			jobj.put("desc",e.getMessage());
			jobj.put("code",e.getCode());
			jret.put("error",jobj);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MXJSLoader.callJs("AVOS.callback", jret.toString());
	}
	
	/**
	 * Opens the sender's client, creates a conversation with targetId as its member, then sends
	 * msg as a text message. A failure at any of these three steps goes to callError with type
	 * sendMsg, and only a finished send reports success.
	 */
	public static void sendMsg(JSONObject jparam){
		String userId = null;
		String targetId = null;
		String msg = null;
		try {
			userId = jparam.getString("userId");
			targetId = jparam.getString("targetId");
			msg = jparam.getString("msg");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final String target = targetId;
		final String text = msg;
		// The conversation name joins both ids, e.g. userId u1 and targetId u2 give u1&u2, which
		// is the name getMessages later searches by.
		final String convsid = userId+"&" + targetId;
		AVIMClient client = AVIMClient.getInstance(userId);
		client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            	if(e ==null){
            		AVIMConversationCreatedCallback create = new AVIMConversationCreatedCallback() {
						@Override
						public void done(AVIMConversation conversation, AVIMException e) {
							if(e == null){
								 AVIMTextMessage msg = new AVIMTextMessage();
								 msg.setText(text);
								 conversation.sendMessage(msg, new AVIMConversationCallback() {
									@Override
									public void done(AVIMException e) {
										if(e == null){
											JSONObject jret = new JSONObject();
							            	try {
												jret.put("type","sendMsg");
												jret.put("success",true);
												jret.put("result",true);
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
							            	MXJSLoader.callJs("AVOS.callback", jret.toString());
										}else{
											callError("sendMsg", e);
										}
									}
								});
							}else{
								callError("sendMsg", e);
							}
						}
					};
            		client.createConversation(Arrays.asList(target), convsid,null, false, true,create);
            	}else{
            		callError("sendMsg", e);
            	}
            }
        });
	}
	
	/**
	 * Finds the user's conversations, optionally capped by limit and filtered by timestamp, then
	 * asks each one for its last message. The reply is sent from setConversationMessage, not from
	 * here. synchronized makes concurrent calls to this method take turns at the check and reset
	 * of the shared state.
	 */
	synchronized public static void getConversations(JSONObject jparam){
		// a previous request is still collecting last messages
		if(ConversationCount <= 0){
			ConversationCount = 0;
			ConversationDatas = new JSONArray();
			String userId = null;
			String time = null;
			Integer limit = 0;
			try {
				userId = jparam.getString("userId");
				if(jparam.has("limit")){
					limit = jparam.getInt("limit");
				}
				if(jparam.has("timestamp")){
					time = jparam.getString("timestamp");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			final String uid = userId;
			AVIMClient client = AVIMClient.getInstance(userId);
			AVIMClient.setMessageQueryCacheEnable(false); 
			AVIMConversationQuery query = client.getQuery();
			query.whereContains("m",userId);
			// The timestamp must match yyyy-MM-dd HH:mm:ss; if parsing fails, the calendar keeps
			// the current time, so the filter becomes lm earlier than now.
			if(time != null){
				Calendar cal = new GregorianCalendar();  
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    try {
					cal.setTime(sdf.parse(time));
				} catch (ParseException e) {
				}
			    query.whereLessThan("lm", cal);
			}
			// A limit of zero or less, including an absent key, leaves the query's own default in
			// place.
			if(limit > 0){
				query.setLimit(limit);
			}
			query.findInBackground(new AVIMConversationQueryCallback() {
				@Override
				public void done(List<AVIMConversation> conversations, AVIMException exception) {
					if(exception == null){
						// The count is set before any last-message request starts, so each
						// callback's decrement counts down toward zero. With an empty list no
						// callback runs, the count stays zero and no reply is sent.
						ConversationCount = conversations.size();
						for(final AVIMConversation conv : conversations){
							conv.getLastMessage(new AVIMSingleMessageQueryCallback(){
								@Override
								public void done(AVIMMessage message, AVIMException exception) {
									if(exception == null){
										AVIMTextMessage msg = (AVIMTextMessage)message;
										setConversationMessage(uid,conv,msg);
									}else{
										// A failed last-message fetch still counts down, so one
										// bad conversation does not hold back the reply; its entry
										// just has no text.
										setConversationMessage(uid,conv,null);
									}
								}
							});
						}
					}else{
						callError("getConversations", exception);
					}
				}
			});
		}
	}
	
	// the result goes to JS once every conversation has reported its last message
	static void setConversationMessage(String userId,AVIMConversation conversation,AVIMTextMessage message){
		// The count drops before the entry is added and is checked after it, so the callback that
		// reaches zero includes its own entry. Entries appear in the order the callbacks finish,
		// not in query order.
		ConversationCount--;
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("conversationId", conversation.getConversationId());
			// This is the conversation's updated time, not the message's.
			jobj.put("timestamp", conversation.getUpdatedAt());
			if(message != null){
				jobj.put("text", message.getText());
			}
			// userId becomes the first member other than the requesting user, e.g. members [u1,
			// u2] with userId u1 give u2; if there is no other member, the key is left out.
			for(String uid : conversation.getMembers()){
				if(uid == null ? userId == null : uid.equals(userId)){
					continue;
				}else{
					jobj.put("userId",uid);
					break;
				}
			}
		} catch (JSONException e) {
		}
		ConversationDatas.put(jobj);
		if(ConversationCount == 0){
			JSONObject jret = new JSONObject();
			try {
				jret.put("result",ConversationDatas);
				jret.put("success", true);
				jret.put("type","getConversations");
			} catch (JSONException e) {
			}
			MXJSLoader.callJs("AVOS.callback", jret.toString());
		}
	}
	
	/**
	 * Fetches a page of messages, 20 by default, from the given conversation or from one found by
	 * name. Without msgId the latest messages are fetched; with msgId the query starts from msgId
	 * and timestamp, which defaults to 0.
	 */
	public static void getMessages(JSONObject jparam){
		String userId = null;
		Integer limit = 20;
		String msgId = null;
		Long timestamp = (long) 0;
		String conversationId = null;
		String targetId = null;
		try {
			userId = jparam.getString("userId");
			if(jparam.has("targetId")){
				targetId = jparam.getString("targetId");
			}
			if(jparam.has("conversationId")){
				conversationId = jparam.getString("conversationId");
			}
			if(jparam.has("limit")){
				limit = jparam.getInt("limit");
			}
			if(jparam.has("timestamp")){
				timestamp = jparam.getLong("timestamp");
			}
			if(jparam.has("msgId")){
				msgId = jparam.getString("msgId");
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final String uid = userId;
		final Integer lim = limit;
		final long ts = timestamp;
		final String mid = msgId;
		AVIMClient client = AVIMClient.getInstance(userId);
		// Without a conversationId, the first conversation whose name contains both ids is used.
		// If there is no match, nothing is reported; a failed query is reported.
		if(conversationId == null){
			AVIMClient.setMessageQueryCacheEnable(false);
			AVIMConversationQuery query = client.getQuery();
			query.whereContains("name", userId);
			// Names made by sendMsg contain both ids, so a conversation started by either user
			// matches, e.g. u1&u2 when userId is u2 and targetId is u1.
			query.whereContains("name", targetId);
			query.findInBackground(new AVIMConversationQueryCallback() {
				@Override
				public void done(List<AVIMConversation> conversations, AVIMException exception) {
					if(exception == null && conversations.size() > 0){
						if(mid == null){
							getLatestMessages(client,conversations.get(0).getConversationId(),lim,uid);
						}else{
							getMessagesBefore(client,conversations.get(0).getConversationId(),mid,ts,lim,uid);
						}
					}else if(exception != null){
						callError("getMessages", exception);
					}
				}
			});
		}else{
			if(msgId == null){
				getLatestMessages(client,conversationId,limit,userId);
			}else{
				getMessagesBefore(client,conversationId,msgId,timestamp,limit,userId);
			}
		}
		
	}
	
	/**
	 * Opens the client before reading the conversation, then queries the newest limit messages.
	 * The reply always has type getMessages, with either result from genMessageArray or an error
	 * object of code and desc in the same shape callError builds.
	 */
	private static void getLatestMessages(final AVIMClient client,final String conversationId,final int limit,final String userId){
		client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            	if(e == null){
            		AVIMConversation conv = client.getConversation(conversationId);
            		conv.queryMessages(limit, new AVIMMessagesQueryCallback(){
						@Override
						public void done(List<AVIMMessage> messages, AVIMException e) {
							JSONObject jret = new JSONObject();
							if(e == null){
			            		JSONArray jarr = genMessageArray(messages,userId);
			            		try {
									jret.put("success", true);
				                    jret.put("result", jarr);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
			            	}else{
			            		try {
			            			jret.put("success", false);
									JSONObject jobj = new JSONObject();
									jobj.put("code", e.getCode());
									jobj.put("desc", e.getMessage());
									jret.put("error", jobj);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
			            	}
							try {
            					jret.put("type", "getMessages");
            				} catch (JSONException e1) {
            					e1.printStackTrace();
            				}
        					MXJSLoader.callJs("AVOS.callback", jret.toString());
						}
            		});
            	}else{
            		callError("getMessages", e);
            	}
            }
		});
	}
	
	/**
	 * Follows the same flow as getLatestMessages, but passes msgId and timestamp to queryMessages
	 * as the point the page starts from.
	 */
	private static void getMessagesBefore(final AVIMClient client,final String conversationId,final String msgId,final long timestamp,final int limit,final String userId){
		client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            	if(e == null){
            		AVIMConversation conv = client.getConversation(conversationId);
            		conv.queryMessages(msgId,timestamp, limit, new AVIMMessagesQueryCallback(){
						@Override
						public void done(List<AVIMMessage> messages, AVIMException e) {
							JSONObject jret = new JSONObject();
							if(e == null){
			            		JSONArray jarr = genMessageArray(messages,userId);
			            		try {
									jret.put("success", true);
				                    jret.put("result", jarr);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
			            	}else{
			            		try {
			            			jret.put("success", false);
									JSONObject jobj = new JSONObject();
									jobj.put("code", e.getCode());
									jobj.put("desc", e.getMessage());
									jret.put("error", jobj);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
			            	}
							try {
            					jret.put("type", "getMessages");
            				} catch (JSONException e1) {
            					e1.printStackTrace();
            				}
        					MXJSLoader.callJs("AVOS.callback", jret.toString());
						}
            		});
            	}else{
            		callError("getMessages", e);
            	}
            }
		});
	}
	
	/**
	 * Turns messages into reply entries, casting each one to a text message. type is 0 when the
	 * sender equals userId and 1 otherwise, e.g. a message from u1 read as u1 gets 0. msgType is
	 * always 2 here, whereas MXAvosInformReceiver sends 1. An entry whose JSON put fails is
	 * dropped and the rest are kept.
	 */
	static JSONArray genMessageArray(List<AVIMMessage> messages,String userId){
		JSONArray jarr = new JSONArray();
		for(AVIMMessage msg : messages){
			AVIMTextMessage textMsg = (AVIMTextMessage)msg;
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("userId",textMsg.getFrom());
				jobj.put("timestamp",textMsg.getTimestamp());
				jobj.put("text", textMsg.getText());
				jobj.put("msgType", 2);
				jobj.put("msgId",msg.getMessageId());
				if(msg.getFrom().equals(userId)){
					jobj.put("type", 0);
				}else{
					jobj.put("type", 1);
				}
				jarr.put(jobj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return jarr;
	}
}
