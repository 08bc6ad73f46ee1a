/*
 * Shows a two-column grid of a user's photos loaded from the server. When the viewed user is the
 * logged-in user, it also lets them add photos through a picker and delete selected ones. For the
 * own list, a null entry at index 0 of the adapter data acts as the add-photo slot, and
 * maxPhotoCount tracks how many more photos fit under the cap of 10. Adding runs through a storage
 * permission request, the picker activity, compression and a multipart upload, after which
 * requestData reloads the list; deleting sends the selected ids and then trims the adapter
 * locally. Every network call goes through trackCall so onDestroy can cancel it.
 */
package happy.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.BaseListActivity;
import com.base.FressoImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huanle.live.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.adapter.custom.PhotoAdapter;
import happy.entity.DataCenter;
import happy.entity.PhotoInfo;
import happy.entity.PhotoLimitInfo;
import happy.entity.VideoPhotoInfo;
import happy.util.EmptyUtils;
import happy.util.ImageUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.PermissionHelper;
import happy.util.ToastUtils;
import happy.view.LoadingDialog;
import happy.view.dialog.PhotoVipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class PhotoActivity extends BaseListActivity {

    /**
     * Shared picker instance from getInstance. Its select limit is kept equal to maxPhotoCount so
     * one pick cannot exceed the remaining slots.
     */
    private ImagePicker imagePicker;
    /**
     * Data handed to the adapter. For the own list, index 0 holds null as the add-photo slot and
     * the real photos follow it.
     */
    private List<PhotoInfo> photos;

    @BindView(R.id.empty)
    TextView empty;
    /**
     * True only when the uid extra matches the logged-in user. It gates the add slot, the edit
     * button and which empty text appears.
     */
    private boolean isOwnList;
    /**
     * Folder on external storage where compressed copies are written before upload.
     */
    private String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/happy/";


    /**
     * editMode and allSelected mirror the adapter's selection state, so the toggles can flip it
     * and the labels stay in step.
     */
    private boolean editMode;
    private boolean allSelected;

    @BindView(R.id.photo_all_select)
    TextView photoAllSelect;
    @BindView(R.id.photo_delete)
    TextView photoDelete;
    @BindView(R.id.photo_edit)
    RelativeLayout photoEdit;

    private PhotoVipDialog photoDialog;
    private PermissionHelper permissionHelper;
    private int userId;

    /**
     * Requested before the picker opens; the picker starts only from the grant callback.
     */
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private LoadingDialog loadingDialog;
    /**
     * Every request made here, kept so onDestroy can cancel the ones still running; the list is
     * created on first use.
     */
    private List<Call> pendingCalls;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createPhotoAdapter();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(this, 2);
    }

    protected PhotoAdapter createPhotoAdapter() {
        return new PhotoAdapter(photos);
    }

    /**
     * Left empty, so no load-more listener is bound and each refresh loads the list with a single
     * request.
     */
    @Override
    protected void bindLoadMoreListener() {

    }

    /**
     * Ignores the passed view and uses the bound empty TextView: the owner sees the upload prompt,
     * anyone else sees the no-data text.
     */
    @Override
    protected void setEmptyView(View emptyView) {
        empty.setText(getString(isOwnList ? R.string.uploadpic_title : R.string.string_data_empty));
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Called once a non-empty list arrives. The edit button is installed only while the title
     * bar's right button is GONE, so repeated refreshes do not add it again; deleteSelected hides
     * the button when the list empties, which lets the next load install it again.
     */
    private void setupHeaderAction() {
        if (titleBar.getRightButton().getVisibility() == View.GONE && isOwnList) {
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A size above 1 means at least one photo besides the add slot. The edit bar's
                    // visibility is read from editMode before it flips: from false, the adapter
                    // enters edit mode and the bar becomes VISIBLE.
                    if (adapter != null && ((PhotoAdapter) adapter).getData().size() > 1) {
                        ((PhotoAdapter) adapter).setEditMode(!editMode);
                        photoEdit.setVisibility(editMode ? View.GONE : View.VISIBLE);
                        editMode = !editMode;
                    }
                }
            }, R.string.edit);
        }

        if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.photo_all_select, R.id.photo_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_all_select:
                if (adapter != null) {
                    ((PhotoAdapter) adapter).setAllSelected(!allSelected);
                    allSelected = !allSelected;
                    // While everything is selected the button reads as cancel, otherwise as select
                    // all.
                    photoAllSelect.setText(allSelected ? getResources().getString(R.string.dialog_cancel) : getString(R.string.all_select));
                }
                break;
            case R.id.photo_delete:
                deleteSelected();
                break;
        }
    }

    /**
     * Tiers searched by updateLimits. currentLimit is the highest tier the user's base level
     * reaches, and nextLimit is the tier above it.
     */
    private List<PhotoLimitInfo> limits;
    private PhotoLimitInfo currentLimit;
    private PhotoLimitInfo nextLimit;
    /**
     * Server text from the list response, used as the title of the locked-photo dialog.
     */
    private String message;
    /**
     * Number of photos that can still be added. It starts at 10 and is set to 10 minus the photo
     * count after each load or delete.
     */
    private int maxPhotoCount = 10;

    @Override
    protected void setupRefresh() {
        super.setupRefresh();
        ((PhotoAdapter) adapter).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The null entry at position 0 is the add-photo slot
                if (adapter.getData().get(position) != null || position != 0 || maxPhotoCount <= 0) {
                    ToastUtils.showToast("照片已经到达上限");
                    return;
                }

                permissionHelper.requestPermissions(storagePermissions);
            }
        });

        ((PhotoAdapter) adapter).setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(PhotoInfo photoInfo, PhotoLimitInfo currentLimit, int position, boolean lockfalg) {

                // A locked photo opens the dialog instead of the viewer. An unlocked one opens
                // DisplayPhotoActivity with its picUrl, and a null entry does nothing.
                if (lockfalg) {
                    showPhotoDialog();
                } else {
                    if (EmptyUtils.isNotEmpty(photoInfo)) {
                        startActivity(new Intent(context, DisplayPhotoActivity.class).putExtra("url", photoInfo.picUrl));
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(getString(R.string.my_photo));

        // Whose photos to show; defaults to 0 when the extra is missing.
        userId = getIntent().getIntExtra("uid", 0);


        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new FressoImageLoader());
        imagePicker.setMultiMode(true);
        // The initial limit is the full 10 until the first response lowers it.
        imagePicker.setSelectLimit(maxPhotoCount);

        // Only the owner's list starts with the null add slot; for other users, photos stays unset
        // until data arrives.
        if (DataCenter.getInstance().getCurLoginUser().getUserid() == userId) {
            photos = new ArrayList<>();
            photos.add(null);
            isOwnList = true;
        }

        // A grant opens ImageGridActivity with request code 10012, which onActivityResult checks;
        // a refusal shows a toast.
        permissionHelper = new PermissionHelper(this, 1003);
        permissionHelper.setListener(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGrand() {
                Intent intent = new Intent(context, ImageGridActivity.class);
                startActivityForResult(intent, 10012);
            }

            @Override
            public void onNoGrand() {
                ToastUtils.showToastById(R.string.permission_refuse_storge);
            }

            @Override
            public void onNoGrand(List<String> grandPermissions) {

            }
        });

    }

    @Override
    protected void requestData() {
        // The URL carries both the logged-in user's id and the viewed uid. A failure shows the
        // empty text; an empty body, or any exception while parsing or displaying, shows the
        // format-error toast.
        trackCall(ApiRequests.get(LiveApiUrls.photoListUrl(DataCenter.getInstance().getCurLoginUser().getUserid(), userId), new HttpCallback() {
            @Override
            public void onFail(String e) {
                super.onFail(e);
                setEmptyView(emptyView);
            }

            @Override
            public void onRawSuccess(String rawResponse) {
                LogUtil.e("照片", rawResponse);
                if (TextUtils.isEmpty(rawResponse)) {
                    ToastUtils.showToastById(R.string.data_format_fail);
                    return;
                }
                try {
                    new TypeToken<List<PhotoInfo>>() {
                    }.getType();
                    VideoPhotoInfo photoInfo = new Gson().fromJson(rawResponse, VideoPhotoInfo.class);
                    showPhotos(photoInfo);
                } catch (Exception e) {
                    ToastUtils.showToastById(R.string.data_format_fail);
                }
            }
        }));
    }

    /**
     * Builds the three tiers that updateLimits searches from the last one down.
     */
    private void initLimits() {
        limits = new ArrayList<>();
        limits.add(new PhotoLimitInfo(0, 2));
        limits.add(new PhotoLimitInfo(14, 5));
        limits.add(new PhotoLimitInfo(200, -1));
    }

    /**
     * Returns early when the view or adapter is not ready or the response is empty.
     */
    private void showPhotos(VideoPhotoInfo photoInfo) {
        if (getRefreshView() == null || adapter == null || EmptyUtils.isEmpty(photoInfo)) {
            return;
        }
        message = photoInfo.msg;
        photos = photoInfo.list;
        if (EmptyUtils.isNotEmpty(photos)) {
            // Counted before the add slot is inserted, so size is the number of real photos: 3
            // photos give a limit of 7.
            setMaxPhotoCount(photos.size());
            setupHeaderAction();
            // The null slot is inserted only after counting, and only for the owner.
            if (isOwnList) {
                photos.add(0, null);
            }
            ((PhotoAdapter) adapter).setShowNum(photoInfo.showNum);
            ((PhotoAdapter) adapter).setNewData(photos);
        } else {
            // An empty list leaves the previous adapter data in place and only shows the empty
            // text.
            setEmptyView(emptyView);
        }
    }

    // At most 10 photos in total
    private void setMaxPhotoCount(int size) {
        // For example, 4 photos leave 6 slots, and 10 photos leave 0, which the add-slot check
        // treats as full.
        maxPhotoCount = 10 - size;
        imagePicker.setSelectLimit(maxPhotoCount);
    }

    private void showPhotoDialog() {
        // Created only once, so its title is the message at first show; later loads do not change
        // it.
        if (photoDialog == null) {
            photoDialog = new PhotoVipDialog(this);
            photoDialog.setTitle(message);
        }

        photoDialog.show();
    }

    public void showLoading() {
        // Created on first use and reused by later uploads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, getString(R.string.uploading));
        }
        loadingDialog.showDialog();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Without a selection, only a toast appears and no request is sent.
     */
    private void deleteSelected() {
        if (EmptyUtils.isEmpty(((PhotoAdapter) adapter).getSelectedIds())) {
            ToastUtils.showToastById(R.string.select_pic);
            return;
        }
        LogUtil.e("删除", ((PhotoAdapter) adapter).getSelectedIds());
        trackCall(ApiRequests.get(LiveApiUrls.delPhotoUrl(((PhotoAdapter) adapter).getSelectedIds()), new HttpCallback() {
            @Override
            public void onFail(String e) {
                super.onFail(e);
                ToastUtils.showToastById(R.string.delete_fial);
            }

            @Override
            public void onRawSuccess(String rawResponse) {
                super.onRawSuccess(rawResponse);
                ToastUtils.showToastById(R.string.delete_suc);
                ((PhotoAdapter) adapter).removeSelected();
                setMaxPhotoCount(((PhotoAdapter) adapter).getPhotoCount());
                // A data size of 1 or less means only the add slot is left. Edit mode and
                // select-all are reset, and the right button is hidden so setupHeaderAction can
                // install it again on the next load.
                if (((PhotoAdapter) adapter).getData().size() <= 1) {
                    ((PhotoAdapter) adapter).setEditMode(false);
                    titleBar.getRightButton().setVisibility(View.GONE);
                    photoEdit.setVisibility(View.GONE);
                    photoAllSelect.setText(getString(R.string.all_select));
                    allSelected = false;
                    editMode = false;
                    setEmptyView(empty);
                }
            }
        }));
    }

    public void uploadImages(MultipartBody requestBody) {
        // The loading dialog is hidden on both failure and success. A success reloads the list
        // through requestData, which also recomputes the slot limit.
        showLoading();
        trackCall(ApiRequests.postJsonBody(LiveApiUrls.addPhotoUrl(userId), requestBody, new HttpCallback() {
            @Override
            public void onFail(String e) {
                super.onFail(e);
                ToastUtils.showToast(e);
                hideLoading();
            }

            @Override
            public void onRawSuccess(String rawResponse) {
                super.onRawSuccess(rawResponse);
                hideLoading();
                ToastUtils.showToastById(R.string.upload_suc);
                requestData();
                LogUtil.e("上传图片" + rawResponse);
            }
        }));
    }

    /**
     * Scans from the last tier down and takes the first whose limitLevel is at or below the user's
     * base level; nextLimit is set only when a later tier exists. For example, tiers with
     * limitLevel 0, 14 and 200 and a base level of 20 give the middle tier as current and the last
     * as next. If no tier matches, both fields keep their previous values.
     */
    public void updateLimits() {
        if (EmptyUtils.isEmpty(limits)) {
            return;
        }

        for (int i = limits.size() - 1; i >= 0; i--) {
            if (limits.get(i).limitLevel <= DataCenter.getInstance().getCurLoginUser().getBaseLevel()) {
                currentLimit = limits.get(i);
                if (i < limits.size() - 1) {
                    nextLimit = limits.get(i + 1);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the picker launched with request code 10012 that returns result code 1004
        // with data.
        if (resultCode == 1004 && data != null && requestCode == 10012) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null && images.size() > 0) {
                MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (ImageItem image : images) {
                    photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/happy/";
                    // Each image is compressed into photoDir under its own name, and the path
                    // returned by compressImage is uploaded. All images go as upload_image parts
                    // of one multipart form.
                    RequestBody body = RequestBody.create(MediaType.parse("application/otcet-stream"), new File(ImageUtils.compressImage(image.path, photoDir + image.name, 80)));
                    requestBody.addFormDataPart("upload_image", image.name, body);
                }
                uploadImages(requestBody.build());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Forwards the result so the helper can fire onGrand or onNoGrand.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the window goes away, and then outstanding requests are
        // cancelled.
        hideLoading();
        if (photoDialog != null) {
            photoDialog.dismiss();
        }

        cancelCalls();
        super.onDestroy();
    }

    /**
     * Creates the list on first use. Calls are never removed, so cancelCalls reaches every request
     * this activity has made.
     */
    private void trackCall(Call call) {
        if (pendingCalls == null) {
            pendingCalls = new ArrayList<>();
        }
        pendingCalls.add(call);
    }

    private void cancelCalls() {
        if (pendingCalls == null) {
            return;
        }
        for (Call call : pendingCalls) {
            call.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the views that PhotoActivity_ViewBinding looks up by id.
        return R.layout.activity_photo;
    }
}
