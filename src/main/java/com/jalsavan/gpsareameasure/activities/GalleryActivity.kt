/*
 * Shows the device's images newest-first in a grid, with a camera tile first, and returns either
 * the chosen file paths or one captured photo's URI to the caller. onCreate calls init, which
 * reads the starting selection count from the intent, styles the toolbar and starts loadMedia.
 * loadMedia queries MediaStore on an IO coroutine, then builds the adapter on the main thread.
 * Adapter callbacks reach updateSelection, which flips isSelected on the shared mediaList and
 * keeps selectedCount and the confirm button in step; back with the button visible clears the
 * selection instead of leaving.
 */
package com.jalsavan.gpsareameasure.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.jalsavan.gpsareameasure.R
import com.jalsavan.gpsareameasure.datalayers.model.MediaModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import adapters.MediaGridAdapter
import databinding.ActivityGalleryBinding
import interfaces.CompletionListener
import interfaces.ItemClickListener
import utils.AdState
import java.io.File

class GalleryActivity : BaseActivity(), CompletionListener, View.OnClickListener, ItemClickListener{
    private lateinit var binding: ActivityGalleryBinding
    private var mediaAdapter: MediaGridAdapter? = null
    private var mediaList: ArrayList<MediaModel>? = null
    /**
     * Count passed in by the caller; clearSelection resets selectedCount to this value, not to
     * zero.
     */
    private var initialSelectedCount = 0
    private var selectedCount = 0
    /**
     * Set by launchCamera just before the camera starts; onCameraResult returns it only when it is
     * non-null.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Inflates the binding here rather than returning a layout id; getRootView and onCreate read
     * the lateinit binding, so this must run before them.
     */
    override fun createBinding(): Int? {
        binding = ActivityGalleryBinding.inflate(layoutInflater)
        return null
    }

    override fun getRootView(): View {
        return binding.root
    }

    /**
     * Not bound to the lifecycle; onDestroy cancels it, which also ends the readMediaList loop
     * through its isActive check.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onComplete() {}

    override fun getSelectionListener(): CompletionListener {
        return this
    }

    override fun onItemPreview(position: Int) {}

    override fun onItemSelectionChanged(isSelected: Boolean, position: Int) {
        updateSelection(isSelected, position)
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onCameraResult(result) }

    private fun onCameraResult(result: ActivityResult) {
        isExternalActivityOpen = false
        // A cancelled or failed capture leaves the gallery open with the selection unchanged;
        // success returns only the camera URI, not any selected paths.
        if (result.resultCode == RESULT_OK && cameraImageUri != null) {
            selectedCount++
            val resultIntent = Intent()
            resultIntent.putExtra(AdState.CAPTURED_IMAGE_URI, cameraImageUri.toString())
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Appends into the mediaList field and returns that same list. The query sorts by date
     * ascending and the loop walks from the last row backwards, so dates 10, 20, 30 become
     * [camera, 30, 20, 10]. Rows with an empty path are skipped.
     */
    private fun readMediaList(scope: CoroutineScope): ArrayList<MediaModel>? {
        // The cursor is force-unwrapped, so a null result from the resolver throws here.
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED
            ),
            null,
            null,
            MediaStore.Images.Media.DATE_MODIFIED + " ASC"
        )!!

        // With no rows, moveToLast fails and the list holds only the camera placeholder.
        if (cursor.moveToLast()) {

            // Ends when the coroutine is cancelled or when moveToPrevious passes the first row.
            while (scope.isActive) {
                val index =
                    cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val indexDate =
                    cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)

                val modifiedDate =
                    cursor.getLong(indexDate)
                val path =
                    cursor.getString(index)

                if (!TextUtils.isEmpty(path))
                    mediaList?.add(MediaModel(path, modifiedDate))

                if (!cursor.moveToPrevious())
                    break
            }
        }
        cursor.close()
        return mediaList
    }

    private fun readInitialSelection() {
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            initialSelectedCount = intent.getIntExtra(AdState.SELECTED_IMAGE_COUNT, 0)
            selectedCount = initialSelectedCount
        }
    }



    private fun bindClickListeners() {
        binding.includeToolbar.ivBack.setOnClickListener(this)
        binding.btnUseSelected.setOnClickListener(this)
    }

    private fun launchCamera() {
        // Creates the Images folder under AdState.APP_FOLDER_PATH on demand; mkdirs failing is not
        // checked.
        val mediaStorageDir =
            File(AdState.APP_FOLDER_PATH, "Images")
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        val timeStamp = System.currentTimeMillis()
        // The file name uses the current millisecond time, for example Img_1700000000000.jpg.
        val imageFile =
            File(mediaStorageDir.absolutePath, "Img_" + timeStamp + ".jpg")
        // The authority must match a FileProvider declared as "<packageName>.provider", or
        // getUriForFile throws.
        cameraImageUri = FileProvider.getUriForFile(
            this,
            "$packageName.provider",
            imageFile
        )

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
            cameraImageUri)
        // Lets the camera app write the photo into the file behind cameraImageUri.
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        cameraLauncher.launch(cameraIntent)
    }

    override fun onBackPressed() {
        // The button's visibility serves as the "has selection" signal.
        if (binding.btnUseSelected.visibility == View.VISIBLE) {
            clearSelection()
            return
        }
        super.onBackPressed()
    }

    private fun clearSelection() {
        mediaList?.let {
            for (item in it) {
                if (item.isSelected) item.isSelected = false
            }
        }
        binding.btnUseSelected.visibility = View.GONE
        selectedCount = initialSelectedCount
        // The adapter keeps its own copy of the count, so it is pushed before the redraw.
        mediaAdapter?.selectedCount = selectedCount
        mediaAdapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        if (v === binding.includeToolbar.ivBack) {
            onBackPressed()
        } else if (v === binding.btnUseSelected) {
            // Paths keep list order, which is newest first; index 0 is never selected because
            // tapping it opens the camera.
            val returnList = ArrayList<String>()
            mediaList?.let {
                val selectedItems = ArrayList<MediaModel>()
                for (item in it) {
                    if (item.isSelected) selectedItems.add(item)
                }
                for (item in selectedItems) {
                    returnList.add(item.path)
                }
            }

            val resultIntent = Intent()
            resultIntent.putStringArrayListExtra(AdState.SELECTED_IMAGE_PATHS,
                returnList)
            setResult(RESULT_OK, resultIntent)
            finish()

        }
    }

    private fun loadMedia() {
        // to manage media list with initial position for camera button.
        mediaList = arrayListOf(MediaModel("emptyPathForCamera",1))
        scope.launch {
            // The returned list is ignored; the adapter below reads the mediaList field, which
            // this call has filled.
            readMediaList(this)

            // Views and the adapter can only be touched on the main thread, so this switches there
            // after reading finishes.
            withContext(Dispatchers.Main) {
                mediaAdapter = MediaGridAdapter(
                    this@GalleryActivity,
                    mediaList,
                    this@GalleryActivity
                )
                binding.rvGallery.adapter = mediaAdapter
            }
        }
    }

     fun updateSelection(isSelected: Boolean, position: Int) {
        // Position 0 opens the camera and leaves the count alone, but the button and grid are
        // still refreshed below.
        if (position == 0) {
            launchCamera()
        } else if (isSelected) {
            mediaList?.get(position)?.isSelected = true
            selectedCount++
            mediaAdapter?.selectedCount = selectedCount
        } else {
            mediaList?.get(position)?.isSelected = false
            selectedCount--
            mediaAdapter?.selectedCount = selectedCount
        }
        // Count 0 to 1 shows the singular label; 1 to 2 switches to the plural one; back to 0
        // hides the button.
        if (selectedCount > 0) {
            binding.btnUseSelected.visibility = View.VISIBLE
            if (selectedCount == 1)
                binding.btnUseSelected.text = getString(R.string.use_selected_photo, selectedCount)
            else
                binding.btnUseSelected.text = getString(R.string.use_selected_photos, selectedCount)
        } else {
            binding.btnUseSelected.visibility = View.GONE
        }
        mediaAdapter?.notifyDataSetChanged()
    }


    // To change the status bar color
    private fun applyStatusBarStyle() {
        // The light-status-bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
            // Only the light-status-bar bit is set, for dark icons on the white bar; the other
            // system UI flags are kept.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun setupViews() {

        binding.includeToolbar.rlToolbar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )


        binding.includeToolbar.ivBack.visibility = View.VISIBLE
        binding.includeToolbar.ivBack.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_arrow_left_black
            )
        )


        binding.includeToolbar.tvToolbarTitle.visibility = View.VISIBLE
        binding.includeToolbar.tvToolbarTitle.text = getString(R.string.gallery)


        binding.includeToolbar.ivEnd.visibility = View.GONE
    }


    private fun init() {
        // Runs before readInitialSelection, while selectedCount still holds its default 0.
        if (selectedCount > 0) binding.btnUseSelected.visibility = View.VISIBLE else binding.btnUseSelected.visibility = View.GONE
        applyStatusBarStyle()
        readInitialSelection()
        setupViews()
        bindClickListeners()
        loadMedia()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the binding already inflated by createBinding.
        setContentView(binding.root)
        init()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no IO work continues into the main-thread adapter
        // step after teardown.
        scope.cancel()
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
