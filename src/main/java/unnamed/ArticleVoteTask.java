/*
 * Sends a thumbs-up or thumbs-down vote for one article to the server with a PUT. When the server
 * answers with success, the vote is recorded locally through ArticleVoteStore and a track message
 * goes out; an explicit failure sends an event instead.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;

public class ArticleVoteTask extends BaseTask {
	
	 @Override
	 public void setUp(){
	 }
	 
	 @Override
	 public void handle(ServiceMessage taskRequest) {
		 
		 ArticleVoteMessage voteRequest = (ArticleVoteMessage) taskRequest;
		 String articleId = voteRequest.getArticleId();
		 boolean thumbsUp = voteRequest.isThumbsUp();
		 // A null or empty article id, or no network, ends the task without any request or event.
		 if(articleId != null && !articleId.isEmpty()){
			 try {

				 if(MobihelpUtils.isNetworkAvailable(getContext(), false)){
					 
					 StringBuilder sb = new StringBuilder();
						sb.append("mobihelp/articles/").append(articleId)
						 .append(thumbsUp ? "/thumbs_up?format=json&pt=android&sv=1.5.4" :
								 			"/thumbs_down?format=json&pt=android&sv=1.5.4");
						
					     String url = sb.toString();
					     ApiRequest request = new ApiRequest(url);
				     
					     request.addDeviceHeaders();
					     // Auth headers are added only once an API key is stored; device headers
					     // are always sent.
					     if(!getConfig().getApiKey().isEmpty()){
				     	request.addAuthHeaders();
				     }
				     	ApiResponse apiResponse = ApiClient.INSTANCE.send(request, HttpMethod.PUT);
				     	if(apiResponse.isSuccess() && !apiResponse.isInvalidConfiguration()){
					     	// A missing "success" key throws JSONException, which is logged and
					     	// leaves no vote saved.
					     	if(apiResponse.getObject().getBoolean("success")){
					     		ArticleVoteStore voteStore = new ArticleVoteStore(getContext());
							    voteStore.saveVote(articleId, thumbsUp);
							    sendTrack("com.ralrolor.mobihelp.actions.ArticleVotedAction","Vote sent Sucessfully");
					     	}else{
				     			sendEvent("com.ralrolor.mobihelp.actions.ArticleVotedAction","Vote Failed");
					     	}
				     	}
	
				 }
					 
			} catch (JSONException e) {
				 Log.e("MOBIHELP", "Exception occured", e);
			}
		 }
	 }
}
