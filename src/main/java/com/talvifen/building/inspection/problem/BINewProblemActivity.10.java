package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.model.DataHolder;
import com.talvifen.ui.customviews.AttachmentAdapter;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class BINewProblemActivity extends BaseFlingActivity {

	private String editMode;
	private ArrayList<String> attachments = null;
	private ProgressDialog mProgressDialog = null;
    private ArrayList<DataHolder> mAttachmentsDataHolder;
    private AttachmentAdapter mAttachmentAdapter;

    private class AddAttachment extends AsyncTask<Void, Void, Void> {

        private int requestCode = -1;
        private Intent data = null;
        private ArrayList<File> mediaFiles = null;
        private LayoutInflater inflater = null;

        public AddAttachment(int requestCode, Intent data) {
            this.requestCode = requestCode;
            this.data = data;
            inflater = getLayoutInflater();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When data is present, its "fileType" extra replaces the constructor's request code.
            // Without the extra it becomes 0 and falls to the default branch.
            if (data != null) {
                requestCode = data.getIntExtra("fileType", 0);
            }
            mediaFiles = PublicFunctions.getMediaFilesFromIntent(data);
            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (attachments == null) {
                    attachments = new ArrayList<String>();
                }
                for (File file : mediaFiles) {
                    // Null entries are skipped so no null path is stored.
                    if (file != null) {
                        attachments.add(file.getPath());
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Fallback for when getLayoutInflater() gave null in the constructor.
            if (inflater == null) {
                inflater = (LayoutInflater) BINewProblemActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (mediaFiles != null && mediaFiles.size() > 0) {
                for (File file : mediaFiles) {
                    DataHolder dataHolder = new DataHolder();
                    int fileType = requestCode;
                    // A generic request is resolved to a concrete media type from the file path
                    if (fileType == 272) {
                        String code = PublicFunctions.parseTypeStrByPath(file.getPath());
                        if ("1".equals(code)) {
                            fileType = 274;
                        } else if ("2".equals(code)) {
                            fileType = 275;
                        } else if ("3".equals(code)) {
                            fileType = 277;
                        }
                    }
                    // Request codes 274, 275 and 277 map to holder types 272, 273 and 274. The two
                    // numberings overlap, so the same number means different things on each side.
                    switch (fileType) {
                        case 274:
                            // Paths containing "self_modified_" get the modified-image layout.
                            if (file.getPath().contains("self_modified_")) {
                                inflater.inflate(R.layout.image_attach_modified_button_downloaded, null);
                            } else {
                                inflater.inflate(R.layout.image_attach_button, null);
                            }
                            dataHolder.type = 272;
                            break;
                        case 275:
                            inflater.inflate(R.layout.video_attach_button, null);
                            dataHolder.type = 273;
                            break;
                        case 277:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = 274;
                            break;
                        // Any other code, including a path code that matched nothing above, takes
                        // its holder type from the path.
                        default:
                            inflater.inflate(R.layout.audio_attach_button, null);
                            dataHolder.type = PublicFunctions.parseMediaTypeByPath(file.getPath());
                            break;
                    }
                    dataHolder.mediaFile = file;

                    if (mAttachmentsDataHolder == null) {
                        mAttachmentsDataHolder = new ArrayList<DataHolder>();
                    }
                    // Inserts just before the current last entry, so whatever sits last stays
                    // last. With three entries the new one goes to index 2; with none it goes to
                    // index 0.
                    mAttachmentsDataHolder.add(mAttachmentsDataHolder.size() == 0 ? 0 : mAttachmentsDataHolder
                            .size() - 1, dataHolder);
                }
            }
            // Runs even when nothing was added, so the adapter must already exist.
            mAttachmentAdapter.notifyDataSetChanged();
            // References are dropped so the finished task holds no intent, files or inflater.
            mediaFiles = null;
            data = null;
            inflater = null;
        }

    }

	private class SubmitNewProblem extends AsyncTask<Void, Void, Boolean> {

		private String description = null;
		private String problemTempId = null;
		private String editRoomDesc = null;
		private boolean isNewSameRoom;

		public SubmitNewProblem(String text) {
			description = text;
		}

		public void setNewSameRoom(boolean same) {
			isNewSameRoom = same;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = PublicFunctions.showProgressDialog(BINewProblemActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
			// Read on the UI thread before the background work. Outside room-edit mode it stays
			// null.
			if ("problemRoomEdit".equals(editMode)) {
				editRoomDesc = getEditRoomDesc();
			}
		}

	}

}
