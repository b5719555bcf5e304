/*
 * Runs a multi-page drawing editor. Each page pairs a GridPaperView, used for drawing, with a
 * StickerView that holds stickers, text and images. The pages sit in parallel lists indexed by the
 * shared companion field currentPage, and each page also has its own undo and redo stack in that
 * companion. Only the current page's two views are attached to the two containers. Adding,
 * switching and removing pages swap them and keep a LiveData list of one-tenth-size thumbnails in
 * page order for PageAdapter. Export renders every StickerView onto an A4 PDF page on an IO
 * coroutine, then returns to the UI thread to offer the file.
 */
package com.jalsavan.gpsareameasure.activities

import gridpaper.GridPaperView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.material.snackbar.Snackbar
import com.jalsavan.gpsareameasure.R
import textsticker.TextStickerCustom
import com.jalsavan.gpsareameasure.datalayers.model.PolygonColorModel
import com.jalsavan.gpsareameasure.datalayers.model.StickerItemModel
import com.jalsavan.gpsareameasure.datalayers.model.UndoRedoData
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerClickListener
import com.xiaopo.flying.sticker.StickerIconEvent
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.ZoomIconEvent
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack
import adapters.StickerAdapter
import adapters.StickerListAdapter
import adapters.TextColorAdapter
import adapters.ColorAdapter
import adapters.PageAdapter
import interfaces.CompletionListener
import interfaces.DrawToolListener
import interfaces.PageControlListener
import interfaces.PolygonColorListener
import interfaces.TextColorListener
import interfaces.TextInputListener
import utils.AdDialogs
import utils.AdState
import utils.AdManager
import app.helpers.AppUtils
import display.ScreenHelper
import databinding.ActivityDrawMapBinding

/**
 * Acts as the listener for its own dialogs, adapters, sticker views and rewarded ads, so most user
 * actions come back into this class through the overrides near the end.
 */
class DrawMapActivity : BaseActivity(), CompletionListener, DrawToolListener, StickerClickListener,
    OnUserEarnedRewardListener,
    StickerView.OnStickerOperationListener,
    PolygonColorListener,
    TextColorListener,
    TextInputListener,
    PageControlListener {
    /**
     * Assigned in onCreateContent; onCreateContentView and every other method read it, so nothing
     * may use it before that call.
     */
    lateinit var binding: ActivityDrawMapBinding
    /**
     * Holds the last sticker built from an incoming image, a picked map or typed text, just before
     * it is added to the current page.
     */
    private var pendingSticker: Sticker? = null
    /**
     * Index i here and index i in stickerViews, undoStacks, redoStacks and the thumbnail list all
     * describe the same page, so every insert or remove has to touch all of them at the same
     * index.
     */
    private var gridPaperViews = ArrayList<GridPaperView>()
    /**
     * The sticker layer of each page; these views are also what the thumbnails and the PDF pages
     * are rendered from.
     */
    private var stickerViews = ArrayList<StickerView>()
    /**
     * Set by onUserEarnedReward and read by the ad callbacks; it is reset to false before the
     * gated action runs, so one reward unlocks one action.
     */
    private var rewarded = false
    private var subscriptionRequested = false
    private var loadingDialog: Dialog? = null
    /**
     * Drawing colour for the current grid; appendPage also gives it to each new page's grid.
     */
    private var polygonColor: Int = Color.BLACK
    private var openingSubscription = false
    private var colorAdapter: ColorAdapter? = null
    private var textColorAdapter: TextColorAdapter? = null
    /**
     * Swatch models for the polygon colour list; the selected flag marks the highlighted swatch.
     */
    private val colorModels = ArrayList<PolygonColorModel>()
    /**
     * Separate swatch models for text colours, so the text selection does not follow the polygon
     * selection.
     */
    private val textColorModels = ArrayList<PolygonColorModel>()
    /**
     * Thumbnails in page order. Most writers mutate the same list instance and then assign it
     * back, which makes observers fire.
     */
    private val snapshotsLiveData = MutableLiveData<ArrayList<Bitmap>>()
    private var stickerAdapter: StickerAdapter? = null
    /**
     * True until the polygon colour picker has been opened once; it is passed to the first dialog
     * call only.
     */
    private var firstColorPick = true
    private var pageAdapter: PageAdapter? = null
    /**
     * While true, the observer skips pushing new thumbnails into the page adapter.
     */
    private var snapshotsPaused = false
    private var isFromMainScreen = false
    private var isNewDrawing = false
    /**
     * Active tool tab: 0 pick map, 1 draw, 2 text, 3 shape, 4 gallery, 5 sticker, and -1 before
     * any tab is chosen.
     */
    private var currentTab = -1
    /**
     * One timestamp shared by several buttons for debouncing, so a tap on one button inside the
     * window also blocks a tap on another.
     */
    private var lastClickTime = 0L
    /**
     * Reassigned for every new text sticker; it only refers to the most recently created one.
     */
    private lateinit var textSticker: TextStickerCustom
    /**
     * The three corner icons are created once and then handed to every page's StickerView.
     */
    private var deleteIcon: BitmapStickerIcon? = null
    private var closeIcon: BitmapStickerIcon? = null
    private var zoomIcon: BitmapStickerIcon? = null

    /**
     * Inflates the binding and sets it as content; it returns null after setting the view itself.
     */
    override fun onCreateContent(): Int? {
        binding = ActivityDrawMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    override fun onCreateContentView(): View? {
        return binding.root
    }

    override fun getCompletionListener(): CompletionListener {
        return this
    }

    /**
     * The PDFBox resource loader is initialised before anything can export, and init runs only
     * after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PDFBoxResourceLoader.init(applicationContext)
        ScreenHelper.setup(this)
        init()
    }

    /**
     * The order matters. setupFirstPage creates page 0 before handleIncomingImage,
     * setupStickerIcons and resetPolygonColor index into the page lists. setupPagesAdapter sets an
     * empty thumbnail list before captureFirstSnapshot posts the code that appends page 0's
     * thumbnail. scheduleLayoutSync posts the container sizing so that it runs after layout.
     */
    private fun init() {
        loadAds()
        scheduleLayoutSync()
        readFromMainScreenFlag()
        setupFirstPage()
        handleIncomingImage()
        bindButtons()
        setupStickerList()
        setupStickerPicker()
        setupColorLists()
        setupPagesAdapter()
        observeSnapshots()
        captureFirstSnapshot()
        updateUndoButton()
        setupStickerIcons()
        selectAllTabs()
        binding.rvStickers.visibility = View.GONE
        // Page 0 starts unlocked so stickers added from an incoming image can be moved at once.
        stickerViews[0].setLocked(false)
        // Drawing on the grid starts enabled only when the activity was opened from the main
        // screen; otherwise touches go to the stickers.
        if (isFromMainScreen) {
            GridPaperView.setEnableTouch(true)
        } else {
            GridPaperView.setEnableTouch(false)
        }
        pulseTab(binding.tvDrawArea)
        // Sets the default polygon colour and highlights its swatch now that the colour adapter
        // exists.
        resetPolygonColor()
    }

    override fun onResume() {
        resumeBase()
        super.onResume()
    }

    /**
     * The undo and redo stacks and the current page are companion state and would otherwise carry
     * over into the next instance. Grid touch is set back to enabled on exit.
     */
    override fun onDestroy() {
        undoStacks.clear()
        redoStacks.clear()
        currentPage = 0
        AdState.isAdShown = false
        binding.flDrawingContainer.removeAllViews()
        binding.flStickerContainer.removeAllViews()
        GridPaperView.setEnableTouch(true)
        super.onDestroy()
    }

    /**
     * Save is debounced at 500 ms and undo and redo at 200 ms. All three use lastClickTime: an
     * undo at 1000 ms followed by a redo at 1150 ms is ignored, because 150 is below 200.
     */
    private fun bindButtons() {
        binding.ivDone.setOnClickListener { captureStickerSnapshot() }
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivSave.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 500L) return@setOnClickListener
            lastClickTime = System.currentTimeMillis()
            openSaveOptions()
        }
        binding.ivUndo.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime < 200L) return@setOnClickListener
            lastClickTime = now
            // Undo always acts on the views of the page currently shown.
            applyUndo(gridPaperViews[getCurrentPageIndex()], stickerViews[getCurrentPageIndex()])
        }
        binding.ivRedo.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime < 200L) return@setOnClickListener
            lastClickTime = now
            applyRedo(gridPaperViews[getCurrentPageIndex()], stickerViews[getCurrentPageIndex()])
            refreshActionStates()
        }
        binding.ivTextColor.setOnClickListener { openTextColorPicker() }
        binding.ivPolygonColor.setOnClickListener { openPolygonColorPicker() }
        binding.ivShapeColor.setOnClickListener { openShapeColorPicker() }
        binding.tvSticker.setOnClickListener { onStickerTabClicked() }
        binding.llPages.setOnClickListener { togglePages() }
        binding.ivClosePages.setOnClickListener { togglePages() }
        // When no ad has been shown yet and ads have not been removed, a new page first needs a
        // reward. The first dialog action opens the subscription offer and the second plays a
        // rewarded ad.
        binding.ivAddPage.setOnClickListener {
            if (!AdState.isAdShown && !AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                AdDialogs.showRewardDialog(this, { showSubscription() }, {
                    showLoadingDialog()
                    AdManager.showRewardedAd(this, {
                        loadingDialog?.dismiss()
                        // The first ad callback adds the page only if onUserEarnedReward set the
                        // flag, and it clears the flag first so one reward adds one page.
                        if (rewarded) {
                            rewarded = false
                            appendPage()
                        }
                    }, {
                        loadingDialog?.dismiss()
                        // The second ad callback adds the page without checking the reward flag.
                        appendPage()
                    }, this)
                })
                return@setOnClickListener
            }
            // Users with no ad gate add the page directly.
            appendPage()
        }
        // The new-drawing button goes through confirmExit, which can skip the dialog when the
        // drawing is still fresh.
        binding.ivNewDrawing.setOnClickListener { confirmExit() }
        binding.ivClearDrawing.setOnClickListener { clearCurrentPage() }
        bindTabListeners()
    }

    /**
     * Replaces the sticker tab's earlier click listener with one that selects the sticker tab.
     */
    private fun bindTabListeners() {
        binding.tvPickMap.setOnClickListener {
            // Opening the map picker uses the same reward gate as adding a page; both ad callbacks
            // end in selectTab for the map tab.
            if (!AdState.isAdShown && !AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                AdDialogs.showRewardDialog(this, { showSubscription() }, {
                    showLoadingDialog()
                    AdManager.showRewardedAd(this, {
                        loadingDialog?.dismiss()
                        if (rewarded) {
                            rewarded = false
                            selectTab(binding.tvPickMap)
                        }
                    }, {
                        loadingDialog?.dismiss()
                        selectTab(binding.tvPickMap)
                    }, this)
                })
                return@setOnClickListener
            }
            selectTab(binding.tvPickMap)
        }
        // A tap on the draw tab while it is active opens the draw options; a tap on the overlay closes them.
        binding.tvDrawArea.setOnClickListener { if (currentTab == 1) onPageControlAction(1) else selectTab(binding.tvDrawArea) }
        // The overlay sits behind the draw options panel; tapping it sends action 0, which closes
        // the panel.
        binding.viewDrawOverlay.setOnClickListener { onPageControlAction(0) }
        binding.tvText.setOnClickListener { selectTab(binding.tvText) }
        binding.tvShape.setOnClickListener { selectTab(binding.tvShape) }
        binding.tvGallery.setOnClickListener { selectTab(binding.tvGallery) }
        binding.tvSticker.setOnClickListener { selectTab(binding.tvSticker) }
    }

    private fun onStickerTabClicked() {}

    /**
     * Builds the Play Store subscriptions address and adds the sku and package name as query
     * values when subscriptionSku is known. The flag it sets records that the subscription page
     * was opened.
     */
    private fun openSubscriptionPage() {
        openingSubscription = true
        val sku = subscriptionSku
        val url = if (sku == null) {
            "https://play.google.com/store/account/subscriptions"
        } else {
            String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", sku, applicationContext.packageName)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * The observer ignores the emitted argument and reads the current value, so each assignment of
     * the same mutated list still refreshes the adapter.
     */
    private fun observeSnapshots() {
        snapshotsLiveData.observe(this) {
            if (!snapshotsPaused) pageAdapter?.setData(snapshotsLiveData.value)
        }
    }

    /**
     * Sizes the sticker container to match the drawing container, so both layers cover the same
     * area and sticker bitmaps line up with the drawing.
     */
    private fun syncPageLayout() {
        val params = binding.flStickerContainer.layoutParams.apply {
            width = binding.flDrawingContainer.width
            height = binding.flDrawingContainer.height
        }
        binding.flStickerContainer.layoutParams = params
    }

    /**
     * Posted so that the widths are read after the first layout pass and are not zero.
     */
    private fun scheduleLayoutSync() {
        binding.flDrawingContainer.post { syncPageLayout() }
    }

    /**
     * The adapter gets the same list instance the LiveData holds at this point. A tap switches the
     * page. A delete request removes a page with no stickers at once and asks for confirmation
     * otherwise.
     */
    private fun setupPagesAdapter() {
        snapshotsLiveData.value = ArrayList()
        pageAdapter = PageAdapter(this, snapshotsLiveData.value, { index ->
            switchPage(index)
        }, { index ->
            if (stickerViews[index].stickers.isEmpty()) {
                removePage(index)
            } else {
                AdDialogs.showConfirmDialog(this@DrawMapActivity, getString(R.string.txt_delete_title), getString(R.string.txt_message_delete)) {
                    removePage(index)
                }
            }
        })
        binding.rvPages.adapter = pageAdapter
    }

    /**
     * Builds page 0 and pushes one undo and one redo stack, so undoStack() and redoStack() can
     * index currentPage 0. currentPage is 0 here because the companion starts at 0 and onDestroy
     * sets it back to 0.
     */
    private fun setupFirstPage() {
        polygonColor = ContextCompat.getColor(this, 2131099939)
        gridPaperViews.add(GridPaperView(this, this))
        binding.flDrawingContainer.addView(gridPaperViews[currentPage])
        val stickerView = StickerView(this)
        stickerView.stickerClickListener = this
        stickerView.id = View.generateViewId()
        stickerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        stickerView.showIcons = true
        stickerView.showBorder = true
        stickerView.bringToFrontCurrentSticker = true
        stickerViews.add(stickerView)
        binding.flStickerContainer.addView(stickerView)
        undoStacks.add(Stack())
        redoStacks.add(Stack())
        refreshActionStates()
    }

    /**
     * Takes the first non-empty path of the three extras, checked in order A, B, C, and adds the
     * decoded image to page 0 as a TYPE_PICKED sticker.
     */
    private fun handleIncomingImage() {
        val pathA = intent?.getStringExtra(AdState.EXTRA_PATH_A)
        val pathB = intent?.getStringExtra(AdState.EXTRA_PATH_B)
        val pathC = intent?.getStringExtra(AdState.EXTRA_PATH_C)
        val incomingPath = when {
            !pathA.isNullOrEmpty() -> pathA
            !pathB.isNullOrEmpty() -> pathB
            !pathC.isNullOrEmpty() -> pathC
            else -> null
        }
        if (incomingPath != null) {
            val bitmap = BitmapFactory.decodeFile(incomingPath)
            pendingSticker = DrawableSticker(BitmapDrawable(resources, bitmap)).apply { stickerType = AdState.TYPE_PICKED }
            addStickerToCurrentPage(pendingSticker as DrawableSticker)
        }
    }

    /**
     * Posted so the containers already have their size. The thumbnail is one tenth of the drawing
     * container, so a 1080×1600 container gives 108×160. It is appended as page 0's entry.
     */
    private fun captureFirstSnapshot() {
        binding.flStickerContainer.post {
            val lastIndex = stickerViews.lastIndex
            val bitmap = stickerViews[lastIndex].createBitmap(binding.flStickerContainer)
            val scaled = Bitmap.createScaledBitmap(bitmap!!, binding.flDrawingContainer.width / 10,
                binding.flDrawingContainer.height / 10, true)
            snapshotsLiveData.value = snapshotsLiveData.value?.apply { add(scaled) }
        }
    }

    // Re-renders the thumbnails from the current page to the last one.
    private fun refreshThumbnails() {
        // startIndex is captured before the post, so a later change to currentPage does not move
        // the range being re-rendered.
        val startIndex = currentPage
        binding.flStickerContainer.post {
            val list = snapshotsLiveData.value ?: ArrayList()
            val size = stickerViews.size
            for (index in startIndex until size) {
                val bitmap = stickerViews[index].createBitmap(binding.flStickerContainer)
                val scaled = Bitmap.createScaledBitmap(bitmap!!, binding.flDrawingContainer.width / 10,
                    binding.flDrawingContainer.height / 10, true)
                // An existing entry is replaced in place.
                if (index < list.size) {
                    list[index] = scaled
                } else {
                    // A short list is padded with 1×1 bitmaps up to the index. With size 2 and
                    // index 4, entries 2, 3 and 4 are added and then entry 4 is overwritten.
                    while (list.size <= index) {
                        list.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
                    }
                    list[index] = scaled
                }
            }
            snapshotsLiveData.value = list
        }
    }

    /**
     * The old entry is removed at once, and the new render is inserted at currentPage only when
     * the post runs. Until then the list is one shorter, and the later insert uses whatever
     * currentPage holds at that moment.
     */
    private fun updateCurrentThumbnail() {
        snapshotsLiveData.value?.removeAt(currentPage)
        binding.flStickerContainer.post {
            val bitmap = stickerViews[currentPage].createBitmap(binding.flStickerContainer)
            val scaled = Bitmap.createScaledBitmap(bitmap!!, binding.flDrawingContainer.width / 10,
                binding.flDrawingContainer.height / 10, true)
            snapshotsLiveData.value = snapshotsLiveData.value?.apply { add(currentPage, scaled) }
        }
    }

    private fun resetToolbarStyles() {
        dimTab(binding.tvPickMap)
        dimTab(binding.tvDrawArea)
        dimTab(binding.tvText)
        dimTab(binding.tvShape)
        dimTab(binding.tvGallery)
        dimTab(binding.tvSticker)
    }

    /**
     * Resets and clears the grid of the shown page only, then returns to the draw tab with grid
     * touch on.
     */
    private fun clearCurrentPage() {
        gridPaperViews[getCurrentPageIndex()].resetDrawing()
        gridPaperViews[getCurrentPageIndex()].clearAll()
        selectTab(binding.tvDrawArea)
    }

    /**
     * An alpha of 0.6 on the new-drawing button marks a fresh, untouched drawing. startNewDrawing
     * sets it, and appendPage and undoStackHasItems set it back to 1. While it is 0.6, no exit
     * dialog appears.
     */
    private fun confirmExit() {
        if (binding.ivNewDrawing.alpha == 0.6f) {
            return
        }
        AdDialogs.showExitDialog(this,
            getString(R.string.dlg_confirm_exit_title), getString(2131886173), getString(R.string.dlg_confirm_exit_title))
        { startNewDrawing() }
    }

    /**
     * On OK with a uri whose MIME type contains the media-type string, UCrop starts with
     * free-style cropping into a file in the GPS directory, and its result comes back through
     * onActivityResult. Any other OK result is ignored. A cancelled or empty result restores the
     * gallery tab through onStickerSelect(4).
     */
    private val imagePickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        BaseActivity.isLaunching = false
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val uri = result.data?.data
            if (uri != null) {
                val type = this@DrawMapActivity.applicationContext.contentResolver.getType(uri)
                if (type != null && type.contains(getString(R.string.str_media_type), false)) {
                    val outputUri = Uri.fromFile(File(makeGpsPath(getString(R.string.str_crop_picture_file))))
                    val options = UCrop.Options()
                    val uCrop = UCrop.of(uri, outputUri)
                    options.setFreeStyleCropEnabled(true)
                    uCrop.withOptions(options)
                    uCrop.start(this)
                }
            }
            return@registerForActivityResult
        }
        onStickerSelect(4)
    }

    private fun openImagePicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        imagePickLauncher.launch(intent)
    }

    /**
     * A result that is not OK restores the map tab state through onStickerSelect(1). Otherwise the
     * first non-empty path of A, B and C becomes a TYPE_PICKED sticker on the current page; with
     * no path nothing is added.
     */
    private val mapPickLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            onStickerSelect(1)
            return@registerForActivityResult
        }

        BaseActivity.isLaunching = false
        val data = result.data
        val pathA = data?.getStringExtra(AdState.EXTRA_PATH_A)
        val pathB = data?.getStringExtra(AdState.EXTRA_PATH_B)
        val pathC = data?.getStringExtra(AdState.EXTRA_PATH_C)
        val selectedPath = when {
            !pathA.isNullOrEmpty() -> pathA
            !pathB.isNullOrEmpty() -> pathB
            !pathC.isNullOrEmpty() -> pathC
            else -> null
        } ?: return@registerForActivityResult

        pendingSticker = DrawableSticker(BitmapDrawable(resources, BitmapFactory.decodeFile(selectedPath))).apply { stickerType = AdState.TYPE_PICKED }
        addStickerToCurrentPage(pendingSticker as DrawableSticker)
        stickerViews[getCurrentPageIndex()].setLocked(false)
    }

    /**
     * The map picker opens only when online; the extra tells FieldAreaActivity to return a picked
     * map.
     */
    private fun openPickMap() {
        if (AppUtils.isOnline(this)) {
            mapPickLauncher.launch(Intent(this, FieldAreaActivity::class.java)
                .putExtra("IS_COME_FOR_PICK_MAP", true))
            return
        }
        AdDialogs.showNoNetworkConnectionDialog(this)
    }

    /**
     * The viewer's result is not used; the callback only clears the base launch flag.
     */
    private var pdfViewerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        BaseActivity.isLaunching = false
    }

    private fun loadAds() {
        AdManager.loadAds(this)
    }

    /**
     * Creates the delete, zoom and close icons. The second constructor argument places each icon
     * on the sticker frame. The icons are applied here only to the current page, page 0;
     * appendPage repeats the same setup for each new page.
     */
    private fun setupStickerIcons() {
        deleteIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.s_icon_delete), 0).apply {
            iconEvent = DeleteIconEvent()
        }
        zoomIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.s_icon_zoom), 3).apply {
            iconEvent = ZoomIconEvent()
        }
        closeIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_close), 2).apply {
            iconEvent = CloseIconEvent()
        }
        stickerViews[getCurrentPageIndex()].setIcons(listOf(deleteIcon, zoomIcon, closeIcon))
        stickerViews[getCurrentPageIndex()].setBackgroundColor(Color.TRANSPARENT)
        stickerViews[getCurrentPageIndex()].setLocked(false)
        // The page is constrained and this activity is set as the operation listener, which is
        // what routes sticker add and delete events into the undo stacks.
        stickerViews[getCurrentPageIndex()].setConstrained(true)
        stickerViews[getCurrentPageIndex()].setOnStickerOperationListener(this)
    }

    /**
     * Marks every tab selected; how each one looks is then set by alpha and font in dimTab,
     * pulseTab and resetTab.
     */
    private fun selectAllTabs() {
        binding.tvPickMap.isSelected = true
        binding.tvDrawArea.isSelected = true
        binding.tvText.isSelected = true
        binding.tvShape.isSelected = true
        binding.tvGallery.isSelected = true
        binding.tvSticker.isSelected = true
    }

    /**
     * Both lists are built from the same colour resources with nothing selected. Polygon and text
     * selection then change independently.
     */
    private fun setupColorLists() {
        for (colorRes in AdState.colorList) {
            colorModels.add(PolygonColorModel(ContextCompat.getColor(this, colorRes), colorRes, false))
            textColorModels.add(PolygonColorModel(ContextCompat.getColor(this, colorRes), colorRes, false))
        }
        binding.ivPolygonColor.setBackgroundTintList(ColorStateList.valueOf(polygonColor))
        colorAdapter = ColorAdapter(this, colorModels, this)
        binding.rvPolygonColors.adapter = colorAdapter
        binding.ivTextColor.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)))
        textColorAdapter = TextColorAdapter(this, textColorModels, this)
        binding.rvTextColors.adapter = textColorAdapter
    }

    /**
     * Restores the default polygon colour on the current page and rebuilds the swatches, selecting
     * each one whose resolved colour equals it. Two resources with the same value would both show
     * as selected.
     */
    fun resetPolygonColor() {
        polygonColor = ContextCompat.getColor(this, 2131099939)
        gridPaperViews[getCurrentPageIndex()].setPolygonColor(polygonColor)
        colorModels.clear()
        for (colorRes in AdState.colorList) {
            colorModels.add(PolygonColorModel(ContextCompat.getColor(this, colorRes), colorRes, ContextCompat.getColor(this, colorRes) == polygonColor))
        }
        try { binding.ivPolygonColor.setBackgroundTintList(ColorStateList.valueOf(polygonColor)) } catch (e: Exception) { e.printStackTrace() }
        colorAdapter?.notifyDataSetChanged()
        gridPaperViews[getCurrentPageIndex()].invalidate()
    }

    /**
     * Starts the dialog at the selected sticker's colour, or black when no sticker is selected.
     */
    fun openTextColorPicker() {
        val current = stickerViews[getCurrentPageIndex()].handlingSticker?.stickerColor ?: ContextCompat.getColor(this, R.color.black)
        AdDialogs.showColorPickerDialog(this, false, current) { applyTextColor(it) }
    }

    fun openShapeColorPicker() {
        val current = stickerViews[getCurrentPageIndex()].handlingSticker?.stickerColor ?: ContextCompat.getColor(this, R.color.black)
        AdDialogs.showColorPickerDialog(this, false, current) { applyShapeColor(it) }
    }

    /**
     * A custom colour may not be one of the swatches, so all of them are deselected. stickerColor
     * is stored on any selected sticker, but only a text sticker's text is recoloured.
     */
    private fun applyTextColor(stickerColor: Int) {
        for (model in textColorModels) {
            model.isSelected = false
        }
        stickerViews[currentPage].handlingSticker?.stickerColor = stickerColor
        binding.ivTextColor.setBackgroundTintList(ColorStateList.valueOf(stickerColor))
        if (stickerViews[currentPage].handlingSticker is TextStickerCustom) {
            (stickerViews[currentPage].handlingSticker as TextStickerCustom).setTextColor(stickerColor)
            stickerViews[currentPage].invalidate()
        }
        textColorAdapter?.notifyDataSetChanged()
    }

    /**
     * Only TYPE_ICON drawable stickers are tinted. Picked images and other types keep their
     * pixels, although stickerColor is still stored on them.
     */
    private fun applyShapeColor(stickerColor: Int) {
        stickerViews[currentPage].handlingSticker?.stickerColor = stickerColor
        binding.ivShapeColor.setBackgroundTintList(ColorStateList.valueOf(stickerColor))
        if (stickerViews[currentPage].handlingSticker is DrawableSticker) {
            when ((stickerViews[currentPage].handlingSticker as DrawableSticker).stickerType) {
                AdState.TYPE_PICKED -> {}
                AdState.TYPE_ICON -> {
                    (stickerViews[currentPage].handlingSticker as DrawableSticker).setColor(stickerColor)
                    stickerViews[currentPage].invalidate()
                }
                else -> AdState.TYPE_DEFAULT
            }
        }
        stickerAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds a black text sticker sized by createTextDrawable and adds it to the current page.
     * Grid touch is turned off so gestures move the sticker, and onStickerSelect(2) shows the text
     * colour panel. Any exception is printed and swallowed.
     */
    private fun addTextSticker(text: String) {
        try {
            textSticker = TextStickerCustom(this, createTextDrawable(text))
            textSticker.setText(text)
            textSticker.setTextSize(resources.getDimension(R.dimen.px_text_size))
            textSticker.setTextColor(ContextCompat.getColor(this, R.color.black))
            textSticker.setAlpha(255)
            textSticker.setAlignment(Layout.Alignment.ALIGN_NORMAL)
            textSticker.build()
            pendingSticker = textSticker
            textSticker.stickerType = AdState.TYPE_TEXT
            stickerViews[getCurrentPageIndex()].addSticker(textSticker)
            GridPaperView.setEnableTouch(false)
            onStickerSelect(2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Measures the text at 20 sp using the system display metrics. At density 3 that is a 60 px
     * text size. The width comes from measureText and the height from the font metrics, bottom
     * minus top.
     */
    fun createTextDrawable(text: String, color: Int = Color.BLACK): Drawable {
        val paint = Paint()
        paint.color = color
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, Resources.getSystem().displayMetrics)
        paint.isAntiAlias = true
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        val measureText = paint.measureText(text)
        val fontMetrics = paint.fontMetrics
        val textHeight = fontMetrics.bottom - fontMetrics.top
        // Placeholder drawable that only reserves the measured text size.
        return object : Drawable() {
            override fun draw(canvas: Canvas) {}
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(colorFilter: ColorFilter?) {}
            override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
            override fun getIntrinsicWidth(): Int = measureText.toInt()
            override fun getIntrinsicHeight(): Int = textHeight.toInt()
        }
    }

    /**
     * Missing extra means false, which leaves grid touch off in init.
     */
    private fun readFromMainScreenFlag() {
        isFromMainScreen = intent.getBooleanExtra("IS_COME_FROM_MAIN_SCREEN", false)
    }

    private fun openPrivacyPolicy() {
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        intent.putExtra("url", "http://consent.example:8081/consent/policy/APP")
        startActivity(intent)
    }

    /**
     * The subscription dialog gets the prices, skus and currency code and opens only when online;
     * offline users get the no-network dialog.
     */
    private fun showSubscription() {
        if (AppUtils.isOnline(this)) {
            AdDialogs.showSubscriptionDialog(this, { startPurchase() }, this,
                monthlyPrice, yearlyPrice, lifetimePrice, monthlySku, yearlySku, lifetimeSku, currencyCode)
            return
        }
        AdDialogs.showNoNetworkConnectionDialog(this)
    }

    /**
     * Users who removed ads export at once with no watermark. Others choose between subscribing,
     * watching a rewarded ad and then exporting without a watermark, or exporting with a
     * watermark.
     */
    fun openSaveOptions() {
        AppUtils.hideKeyboard(this, binding.root)
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            startPdfExport(stickerViews, false)
            return
        }
        AdDialogs.showExportDialog(this, { showSubscription() }, {
            showLoadingDialog()
            AdManager.showRewardedAd(this, {
                loadingDialog?.dismiss()
                if (rewarded) {
                    rewarded = false
                    startPdfExport(stickerViews, false)
                }
            }, {
                loadingDialog?.dismiss()
                startPdfExport(stickerViews, false)
            }, this)
        }, { startPdfExport(stickerViews, true) })
    }

    /**
     * Starts over. All per-page lists, the undo and redo stacks and the thumbnail list are cut
     * back to the blank page appendPage just added (its thumbnail is the last entry) together, and
     * both containers are refilled with it as page 0, so indices stay aligned. currentPage is set
     * to 0 before the stacks are read again by refreshActionStates.
     */
    private fun startNewDrawing() {
        GridPaperView.setEnableTouch(true)
        selectTab(binding.tvDrawArea)
        isNewDrawing = true
        // Adds a blank page and makes it current; the lines below keep only that page.
        appendPage()
        resetPolygonColor()
        val blankPage = currentPage
        currentPage = 0
        binding.rvPages.smoothScrollToPosition(currentPage)
        stickerViews = arrayListOf(stickerViews[blankPage])
        gridPaperViews = arrayListOf(gridPaperViews[blankPage])
        undoStacks = arrayListOf(Stack<UndoRedoData>())
        redoStacks = arrayListOf(Stack<UndoRedoData>())
        // The blank page's thumbnail is the last entry because appendPage appends its thumbnail at
        // the end.
        snapshotsLiveData.value = arrayListOf(snapshotsLiveData.value?.last()!!)
        binding.flStickerContainer.removeAllViews()
        binding.flStickerContainer.addView(stickerViews[0])
        binding.flDrawingContainer.removeAllViews()
        binding.flDrawingContainer.addView(gridPaperViews[0])
        refreshActionStates()

        binding.llPagesList.visibility = View.GONE
        binding.viewDrawOverlay.visibility = View.GONE
        binding.rvStickers.visibility = View.GONE
        binding.llDrawOptions.visibility = View.GONE
        binding.llTextColors.visibility = View.GONE
        binding.llShapes.visibility = View.GONE
        binding.flLoadingView.visibility = View.GONE
        binding.llPages.visibility = View.VISIBLE
        binding.llBottomBar.visibility = View.VISIBLE
        pulseTab(binding.tvDrawArea)
        // Starts closing the page list if it is open.
        if (binding.ivClosePages.visibility == View.VISIBLE) togglePages()
        // Marks the drawing as fresh, so confirmExit skips its dialog until something is added.
        binding.ivNewDrawing.alpha = 0.6f
        val wasVisible = binding.ivClosePages.visibility == View.VISIBLE
        if (wasVisible) {
            val iconColor = if (wasVisible) 2131099903 else 2131099723
            val textColor = if (!wasVisible) R.color.black else 2131099903
            binding.ivPages.drawable.mutate().setTint(ContextCompat.getColor(this, iconColor))
            binding.tvPages.setTextColor(ContextCompat.getColor(this, textColor))
            animateWidth(binding.llPages, 60, wasVisible, 200L)
            hidePageControls(200L)
        }
    }

    /**
     * Turns the current drawing into a sticker. The grid bitmap is cropped to its visible pixels.
     * A fully transparent drawing adds nothing, but the grid is still cleared, tabs reset, grid
     * touch turned off and the colour reset. Taps within 200 ms of the last one are ignored.
     */
    private fun captureStickerSnapshot() {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 200) { return }
        lastClickTime = now
        try {
            val bitmap = gridPaperViews[getCurrentPageIndex()].bitmap
            val trimmed = cropTransparentBorder(bitmap)
            trimmed?.let {
                val newSticker = DrawableSticker(BitmapDrawable(this@DrawMapActivity.resources, trimmed).mutate())
                newSticker.stickerType = AdState.TYPE_SNAPSHOT
                addStickerToCurrentPage(newSticker)
            }
            gridPaperViews[getCurrentPageIndex()].clearAll()
            resetToolbarStyles()
            GridPaperView.setEnableTouch(false)
            stickerViews[getCurrentPageIndex()].setLocked(false)
            resetPolygonColor()
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * TYPE_DRAWABLE is not TYPE_ICON, so applyShapeColor never tints these stickers.
     */
    private fun addDrawableSticker(drawableResId: Int) {
        val newSticker = DrawableSticker(ContextCompat.getDrawable(this, drawableResId))
        newSticker.stickerType = AdState.TYPE_DRAWABLE
        addStickerToCurrentPage(newSticker)
    }

    /**
     * An inactive tab shows at half alpha in a different font.
     */
    private fun dimTab(view: AppCompatTextView) {
        view.typeface = ResourcesCompat.getFont(this, 2131296256)
        view.alpha = 0.5f
    }

    /**
     * An active tab gets full alpha and the active font, then a 200 ms keyframe animation on two
     * properties named by string resources: 1.0, 1.1, 0.95, 1.02 and 1.0 on the first, and 1.0,
     * 0.95, 1.05, 0.98 and 1.0 on the second.
     */
    private fun pulseTab(view: AppCompatTextView) {
        view.alpha = 1f
        view.typeface = ResourcesCompat.getFont(this, 2131296259)
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(view, getString(2131886608), 1.0f, 1.1f, 0.95f, 1.02f, 1.0f),
            ObjectAnimator.ofFloat(view, getString(2131886609), 1.0f, 0.95f, 1.05f, 0.98f, 1.0f))
        set.duration = 200L
        set.interpolator = DecelerateInterpolator()
        set.start()
    }

    /**
     * Gives the same active look as pulseTab without animating.
     */
    private fun resetTab(view: AppCompatTextView) {
        view.alpha = 1f
        view.typeface = ResourcesCompat.getFont(this, 2131296259)
    }

    /**
     * Each branch highlights its tab, dims the other five, shows only its own panel, sets
     * currentTab and returns. Only the draw tab locks the stickers, shows the drawing layer and
     * enables grid touch. The map, text and gallery tabs also open a picker or dialog. The page
     * bar stays VISIBLE for map, draw and gallery and becomes INVISIBLE, keeping its space, for
     * text, shape and sticker.
     */
    private fun selectTab(view: AppCompatTextView) {
        if (view == binding.tvPickMap) {
            stickerViews[getCurrentPageIndex()].setLocked(false)
            pulseTab(binding.tvPickMap)
            dimTab(binding.tvDrawArea); dimTab(binding.tvText); dimTab(binding.tvShape); dimTab(binding.tvGallery); dimTab(binding.tvSticker)
            binding.llDrawOptions.visibility = View.GONE
            binding.llTextColors.visibility = View.GONE
            binding.flDrawingContainer.visibility = View.GONE
            binding.llShapes.visibility = View.GONE
            binding.rvStickers.visibility = View.GONE
            binding.llPages.visibility = View.VISIBLE
            openPickMap()
            currentTab = 0
            return
        }
        if (view == binding.tvDrawArea) {
            pulseTab(binding.tvDrawArea)
            dimTab(binding.tvPickMap); dimTab(binding.tvText); dimTab(binding.tvShape); dimTab(binding.tvGallery); dimTab(binding.tvSticker)
            binding.llDrawOptions.visibility = View.GONE
            binding.llTextColors.visibility = View.GONE
            binding.llShapes.visibility = View.GONE
            binding.rvStickers.visibility = View.GONE
            binding.llPages.visibility = View.VISIBLE
            binding.flDrawingContainer.visibility = View.VISIBLE
            currentTab = 1
            stickerViews[getCurrentPageIndex()].setLocked(true)
            GridPaperView.setEnableTouch(true)
            return
        }
        if (view == binding.tvText) {
            stickerViews[getCurrentPageIndex()].setLocked(false)
            pulseTab(binding.tvText)
            dimTab(binding.tvPickMap); dimTab(binding.tvDrawArea); dimTab(binding.tvShape); dimTab(binding.tvGallery); dimTab(binding.tvSticker)
            binding.llTextColors.visibility = View.VISIBLE
            binding.flDrawingContainer.visibility = View.GONE
            binding.llDrawOptions.visibility = View.GONE
            binding.llPages.visibility = View.INVISIBLE
            binding.llShapes.visibility = View.GONE
            binding.rvStickers.visibility = View.GONE
            AdDialogs.showTextInputDialog(this, this)
            currentTab = 2
            return
        }
        if (view == binding.tvShape) {
            stickerViews[getCurrentPageIndex()].setLocked(false)
            pulseTab(binding.tvShape)
            dimTab(binding.tvPickMap); dimTab(binding.tvDrawArea); dimTab(binding.tvText); dimTab(binding.tvGallery); dimTab(binding.tvSticker)
            binding.llPages.visibility = View.INVISIBLE
            binding.llShapes.visibility = View.VISIBLE
            binding.llDrawOptions.visibility = View.GONE
            binding.llTextColors.visibility = View.GONE
            binding.rvStickers.visibility = View.GONE
            binding.flDrawingContainer.visibility = View.GONE
            currentTab = 3
            return
        }
        if (view == binding.tvGallery) {
            stickerViews[getCurrentPageIndex()].setLocked(false)
            pulseTab(binding.tvGallery)
            dimTab(binding.tvPickMap); dimTab(binding.tvDrawArea); dimTab(binding.tvText); dimTab(binding.tvShape); dimTab(binding.tvSticker)
            binding.llPages.visibility = View.VISIBLE
            binding.llShapes.visibility = View.GONE
            binding.flDrawingContainer.visibility = View.GONE
            binding.llDrawOptions.visibility = View.GONE
            binding.llTextColors.visibility = View.GONE
            binding.rvStickers.visibility = View.GONE
            openImagePicker()
            currentTab = 4
            return
        }
        if (view == binding.tvSticker) {
            stickerViews[getCurrentPageIndex()].setLocked(false)
            pulseTab(binding.tvSticker)
            dimTab(binding.tvPickMap); dimTab(binding.tvDrawArea); dimTab(binding.tvText); dimTab(binding.tvShape); dimTab(binding.tvGallery)
            binding.llPages.visibility = View.INVISIBLE
            binding.llShapes.visibility = View.GONE
            binding.llTextColors.visibility = View.GONE
            binding.llDrawOptions.visibility = View.GONE
            binding.flDrawingContainer.visibility = View.GONE
            binding.rvStickers.visibility = View.VISIBLE
            currentTab = 5
        }
    }

    /**
     * Taps within 400 ms of the last one are ignored, and the page count is capped at 100. The new
     * page is inserted right after the current one, at the same index in all four parallel lists,
     * and its grid takes the current polygon colour.
     */
    private fun appendPage() {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 400) return
        lastClickTime = now
        if (stickerViews.size >= 100) { showToast(this.getString(R.string.can_not_add_more_page), true); return }
        gridPaperViews.add(getCurrentPageIndex() + 1, GridPaperView(this, this).apply { setPolygonColor(polygonColor) })
        val newSticker = StickerView(this).apply {
            stickerClickListener = this@DrawMapActivity
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            showIcons = true; showBorder = true
            bringToFrontCurrentSticker = true
        }
        stickerViews.add(getCurrentPageIndex() + 1, newSticker)
        undoStacks.add(getCurrentPageIndex() + 1, Stack<UndoRedoData>())
        redoStacks.add(getCurrentPageIndex() + 1, Stack<UndoRedoData>())
        binding.ivNewDrawing.alpha = 1f
        // Only one page's views are attached at a time, so the old views are removed before the
        // new page's views are added.
        if (binding.flDrawingContainer.getChildAt(0) != null) binding.flDrawingContainer.removeAllViews()
        if (binding.flStickerContainer.getChildAt(0) != null) binding.flStickerContainer.removeAllViews()
        binding.flStickerContainer.addView(stickerViews[getCurrentPageIndex() + 1])
        binding.flDrawingContainer.addView(gridPaperViews[getCurrentPageIndex() + 1])
        // A thumbnail is appended at the end. refreshThumbnails later re-renders from the new page
        // onward, which puts the list back into page order. With pages 0 to 2 and page 0 current,
        // the new page becomes 1; from index 1 the list becomes new, old 1, old 2.
        val bitmap = stickerViews[stickerViews.size - 1].createBitmap(binding.flStickerContainer)
        val scaled = Bitmap.createScaledBitmap(bitmap!!, binding.flDrawingContainer.width / 10, binding.flDrawingContainer.height / 10, true)
        snapshotsLiveData.value = snapshotsLiveData.value?.apply { add(scaled) }
        // Incremented only after the inserts, which used currentPage + 1, so from here on
        // getCurrentPageIndex() refers to the new page.
        currentPage++
        binding.rvPages.smoothScrollToPosition(currentPage)
        stickerViews[getCurrentPageIndex()].setIcons(listOf(deleteIcon, zoomIcon, closeIcon))
        stickerViews[getCurrentPageIndex()].setBackgroundColor(Color.TRANSPARENT)
        stickerViews[getCurrentPageIndex()].setLocked(false)
        stickerViews[getCurrentPageIndex()].setConstrained(true)
        stickerViews[getCurrentPageIndex()].setOnStickerOperationListener(this)
        refreshActionStates()
        selectTab(binding.tvDrawArea)
        refreshThumbnails()
    }

    /**
     * An out-of-range index or a request to delete the last remaining page does nothing. After
     * removal the shown page is the one now at the same index, or the new last page when the
     * removed page was the last. With 3 pages, removing index 2 shows page 1.
     */
    private fun removePage(index: Int) {
        var pageIndex = index
        val count = stickerViews.size
        if (pageIndex >= 0 && pageIndex < count && count > 1) {
            stickerViews.removeAt(pageIndex)
            gridPaperViews.removeAt(pageIndex)
            undoStacks.removeAt(pageIndex)
            redoStacks.removeAt(pageIndex)
            snapshotsLiveData.value = snapshotsLiveData.value?.apply { if (pageIndex < size) removeAt(pageIndex) }

            binding.flDrawingContainer.removeAllViews()
            binding.flStickerContainer.removeAllViews()

            if (pageIndex >= stickerViews.size) pageIndex = stickerViews.size - 1
            binding.flStickerContainer.addView(stickerViews[pageIndex])
            binding.flDrawingContainer.addView(gridPaperViews[pageIndex])
            currentPage = pageIndex
            binding.rvPages.smoothScrollToPosition(currentPage)
            refreshActionStates()
        }
    }

    /**
     * currentPage is set before refreshActionStates because undoStack() and redoStack() read it.
     * The old and new thumbnails are redrawn so the adapter can update which one is marked
     * current.
     */
    private fun switchPage(index: Int) {
        val prevIndex = getCurrentPageIndex()
        currentPage = index
        refreshActionStates()
        binding.flDrawingContainer.removeAllViews()
        binding.flDrawingContainer.addView(gridPaperViews[getCurrentPageIndex()])
        binding.flStickerContainer.removeAllViews()
        binding.flStickerContainer.addView(stickerViews[getCurrentPageIndex()])
        pageAdapter?.notifyItemChanged(prevIndex)
        pageAdapter?.notifyItemChanged(getCurrentPageIndex())
        binding.rvPages.smoothScrollToPosition(getCurrentPageIndex())
    }

    /**
     * The StickerView reports the addition through its operation listener where one is set, which
     * pushes an undo entry in onStickerAdded.
     */
    private fun addStickerToCurrentPage(sticker: DrawableSticker) {
        stickerViews[getCurrentPageIndex()].addSticker(sticker)
    }

    /**
     * The drawable is mutated before tinting so the tint does not spread to other users of the
     * same resource. Shape stickers start black and are TYPE_ICON, so the shape colour picker can
     * recolour them later.
     */
    private fun addStickerFromList(list: ArrayList<StickerItemModel>, position: Int) {
        val drawable = ContextCompat.getDrawable(this, list[position].itemId)?.mutate()
        binding.ivShapeColor.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)))
        drawable?.setTint(ContextCompat.getColor(this, R.color.black))
        val newSticker = DrawableSticker(drawable)
        newSticker.stickerType = AdState.TYPE_ICON
        addStickerToCurrentPage(newSticker)
    }

    /**
     * Controls the save button: it is shown when the current page, or failing that any page, has a
     * non-zero stackUndoDrawingModelSize, and hidden otherwise.
     */
    private fun updateUndoButton() {
        if (getCurrentPageIndex() >= 0) {
            try {
                if (stickerViews[getCurrentPageIndex()].stackUndoDrawingModelSize != 0) {
                    binding.ivSave.visibility = View.VISIBLE
                } else {
                    var hasItems = false
                    for (view in stickerViews) {
                        if (view.stackUndoDrawingModelSize != 0) { hasItems = true; break }
                    }
                    if (!hasItems) binding.ivSave.visibility = View.GONE else binding.ivSave.visibility = View.VISIBLE
                }
            } catch (e: Exception) { e.printStackTrace() }
        } else binding.ivSave.visibility = View.GONE
    }

    /**
     * Enables undo and redo from the current page's stacks and tints each icon white when enabled
     * or the dialog header colour when disabled. undoStackHasItems may also restore the
     * new-drawing button's alpha.
     */
    private fun refreshActionStates() {
        binding.ivUndo.isEnabled = undoStackHasItems()
        binding.ivRedo.isEnabled = redoStackHasItems()
        updateUndoButton()
        if (binding.ivUndo.isEnabled) {
            binding.ivUndo.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        } else binding.ivUndo.setColorFilter(ContextCompat.getColor(this, R.color.dlg_header), PorterDuff.Mode.SRC_IN)
        if (binding.ivRedo.isEnabled) {
            binding.ivRedo.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        } else binding.ivRedo.setColorFilter(ContextCompat.getColor(this, R.color.dlg_header), PorterDuff.Mode.SRC_IN)
    }

    /**
     * The list starts one own-height lower and transparent and slides up while fading in. The
     * close button grows from scale 0; its visibility is what togglePages checks.
     */
    private fun showPageControls(duration: Long) {
        binding.ivClosePages.visibility = View.VISIBLE
        val pagesList = binding.llPagesList
        pagesList.visibility = View.VISIBLE
        pagesList.alpha = 0f
        pagesList.translationY = pagesList.height.toFloat()
        binding.llPagesList.animate().translationY(0f).alpha(1f).setDuration(duration).start()
        val closeButton = binding.ivClosePages
        closeButton.scaleX = 0f
        closeButton.scaleY = 0f
        closeButton.alpha = 0f
        binding.ivClosePages.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration).start()
    }

    /**
     * The views become GONE only in the end actions, so during the animation a visibility check
     * still sees VISIBLE.
     */
    private fun hidePageControls(duration: Long) {
        binding.llPagesList.animate().translationY(binding.llPagesList.height.toFloat()).alpha(0f).setDuration(duration)
            .withEndAction { binding.llPagesList.visibility = View.GONE }.start()
        binding.ivClosePages.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(duration)
            .withEndAction { binding.ivClosePages.visibility = View.GONE }.start()
    }

    /**
     * Animates the width by delta pixels through layout params: width 300 with delta 60 shrinks to
     * 240, or grows to 360.
     */
    private fun animateWidth(view: View, delta: Int, shrink: Boolean, duration: Long) {
        val width = view.width
        val animator = ValueAnimator.ofInt(width, if (shrink) width - delta else delta + width)
        animator.duration = duration
        animator.addUpdateListener { animation ->
            val layoutParams = view.layoutParams
            layoutParams.width = animation.animatedValue as Int
            view.requestLayout()
        }
        animator.start()
    }

    /**
     * Refreshes the current thumbnail before toggling. Closing shrinks the page button by 60 px
     * and hides the list; opening does the reverse. The icon and text colours switch with the
     * state.
     */
    private fun togglePages() {
        if (System.currentTimeMillis() - lastClickTime < 500) return
        lastClickTime = System.currentTimeMillis()
        updateCurrentThumbnail()
        val wasVisible = binding.ivClosePages.visibility == View.VISIBLE
        val iconColor = if (wasVisible) 2131099903 else 2131099723
        val textColor = if (!wasVisible) R.color.black else 2131099903
        binding.ivPages.drawable.mutate().setTint(ContextCompat.getColor(this, iconColor))
        binding.tvPages.setTextColor(ContextCompat.getColor(this, textColor))
        animateWidth(binding.llPages, 60, wasVisible, 200L)
        if (wasVisible) {
            hidePageControls(200L)
        } else {
            showPageControls(200L)
        }
    }

    /**
     * Builds the shape list. Each model is a drawable resource with an ad-lock flag. Locked items
     * go through the reward gate unless an ad has already been shown or ads have been removed, and
     * then become a shape sticker.
     */
    private fun setupStickerPicker() {
        val stickers = ArrayList<StickerItemModel>().apply {
            add(StickerItemModel(2131231064, false))
            add(StickerItemModel(2131231073, true))
            add(StickerItemModel(2131231074, false))
            add(StickerItemModel(2131231075, false))
            add(StickerItemModel(2131231076, true))
            add(StickerItemModel(2131231077, false))
            add(StickerItemModel(2131231078, false))
            add(StickerItemModel(2131231079, true))
            add(StickerItemModel(2131231080, false))
            add(StickerItemModel(2131231081, false))
            add(StickerItemModel(2131231065, true))
            add(StickerItemModel(2131231066, true))
            add(StickerItemModel(2131231067, false))
            add(StickerItemModel(2131231068, true))
            add(StickerItemModel(2131231069, true))
            add(StickerItemModel(2131231070, true))
            add(StickerItemModel(2131231071, false))
            add(StickerItemModel(2131231072, false))
        }
        binding.ivShapeColor.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)))
        stickerAdapter = StickerAdapter(this, stickers) { position, isAdLock ->
            if (isAdLock) {
                if (!AdState.isAdShown && !AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                    AdDialogs.showRewardDialog(this,
                        { showSubscription() },
                        {
                            showLoadingDialog()
                            AdManager.showRewardedAd(this, {
                                loadingDialog?.dismiss()
                                if (rewarded) {
                                    rewarded = false
                                    addStickerFromList(stickers, position)
                                }
                            }, {
                                loadingDialog?.dismiss()
                                addStickerFromList(stickers, position)
                            }, this)
                        }
                    )
                } else addStickerFromList(stickers, position)
            } else {
                addStickerFromList(stickers, position)
            }
        }
        binding.rvShapes.adapter = stickerAdapter
    }

    /**
     * Builds the sticker list shown in rvStickers, with the same ad-lock gate. Its callback gets
     * the drawable resource directly and adds it through addDrawableSticker.
     */
    private fun setupStickerList() {
        val stickers = ArrayList<StickerItemModel>().apply {
            add(StickerItemModel(2131231174, true))
            add(StickerItemModel(2131231173, true))
            add(StickerItemModel(2131231149, true))
            add(StickerItemModel(2131231137, false))
            add(StickerItemModel(2131231161, true))
            add(StickerItemModel(2131231156, true))
            add(StickerItemModel(2131231157, true))
            add(StickerItemModel(2131231159, true))
            add(StickerItemModel(2131231160, false))
            add(StickerItemModel(2131231092, false))
            add(StickerItemModel(2131231103, false))
            add(StickerItemModel(2131231114, false))
            add(StickerItemModel(2131231125, false))
            add(StickerItemModel(2131231136, false))
            add(StickerItemModel(2131231147, true))
            add(StickerItemModel(2131231158, false))
            add(StickerItemModel(2131231169, true))
            add(StickerItemModel(2131231176, false))
            add(StickerItemModel(2131231093, false))
            add(StickerItemModel(2131231094, true))
            add(StickerItemModel(2131231095, false))
            add(StickerItemModel(2131231096, false))
            add(StickerItemModel(2131231097, false))
            add(StickerItemModel(2131231098, true))
            add(StickerItemModel(2131231099, false))
            add(StickerItemModel(2131231100, false))
            add(StickerItemModel(2131231101, false))
            add(StickerItemModel(2131231102, true))
            add(StickerItemModel(2131231104, false))
            add(StickerItemModel(2131231105, false))
            add(StickerItemModel(2131231106, false))
            add(StickerItemModel(2131231107, true))
            add(StickerItemModel(2131231108, false))
            add(StickerItemModel(2131231109, false))
            add(StickerItemModel(2131231110, false))
            add(StickerItemModel(2131231111, true))
            add(StickerItemModel(2131231112, false))
            add(StickerItemModel(2131231113, true))
            add(StickerItemModel(2131231115, false))
            add(StickerItemModel(2131231116, false))
            add(StickerItemModel(2131231117, false))
            add(StickerItemModel(2131231118, false))
            add(StickerItemModel(2131231119, false))
            add(StickerItemModel(2131231120, false))
            add(StickerItemModel(2131231121, false))
            add(StickerItemModel(2131231122, true))
            add(StickerItemModel(2131231123, true))
            add(StickerItemModel(2131231124, true))
            add(StickerItemModel(2131231126, false))
            add(StickerItemModel(2131231127, false))
            add(StickerItemModel(2131231128, true))
            add(StickerItemModel(2131231129, true))
            add(StickerItemModel(2131231130, true))
            add(StickerItemModel(2131231131, false))
            add(StickerItemModel(2131231132, false))
            add(StickerItemModel(2131231133, true))
            add(StickerItemModel(2131231134, false))
            add(StickerItemModel(2131231135, false))
            add(StickerItemModel(2131231138, false))
            add(StickerItemModel(2131231139, true))
            add(StickerItemModel(2131231140, false))
            add(StickerItemModel(2131231141, true))
            add(StickerItemModel(2131231142, true))
            add(StickerItemModel(2131231143, false))
            add(StickerItemModel(2131231144, false))
            add(StickerItemModel(2131231145, true))
            add(StickerItemModel(2131231146, false))
            add(StickerItemModel(2131231148, false))
            add(StickerItemModel(2131231150, false))
            add(StickerItemModel(2131231151, true))
            add(StickerItemModel(2131231152, true))
            add(StickerItemModel(2131231153, false))
            add(StickerItemModel(2131231154, false))
            add(StickerItemModel(2131231155, false))
            add(StickerItemModel(2131231162, false))
            add(StickerItemModel(2131231163, true))
            add(StickerItemModel(2131231164, false))
            add(StickerItemModel(2131231165, false))
            add(StickerItemModel(2131231166, false))
            add(StickerItemModel(2131231167, false))
            add(StickerItemModel(2131231168, true))
            add(StickerItemModel(2131231170, true))
            add(StickerItemModel(2131231171, true))
            add(StickerItemModel(2131231172, true))
            add(StickerItemModel(2131231175, false))
        }
        binding.rvStickers.adapter = StickerListAdapter(this, stickers) { itemId, isAdLock ->
            if (isAdLock) {
                if (!AdState.isAdShown && !AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                    AdDialogs.showRewardDialog(this,
                        { showSubscription() },
                        {
                            showLoadingDialog()
                            AdManager.showRewardedAd(this, {
                                loadingDialog?.dismiss()
                                if (rewarded) {
                                    rewarded = false
                                    addDrawableSticker(itemId)
                                }
                            }, {
                                loadingDialog?.dismiss()
                                addDrawableSticker(itemId)
                            }, this)
                        }
                    )
                } else addDrawableSticker(itemId)
            } else {
                addDrawableSticker(itemId)
            }
        }
    }

    /**
     * Stores the path in the inherited imagePath field.
     */
    override fun onImagePathChosen(path: String) { imagePath = path }

    /**
     * mkdirs returns false when the directory already exists, so the second call is harmless. Only
     * the path is returned; the file itself is not created here.
     */
    private fun makeGpsPath(file: String): String {
        val absolutePath = filesDir.absolutePath
        val directory = File("$absolutePath/GPS")
        if (!directory.mkdirs()) directory.mkdirs()
        return directory.absolutePath + File.separator + file
    }

    /**
     * Only the first opening of the polygon picker passes true.
     */
    fun openPolygonColorPicker() {
        AdDialogs.showColorPickerDialog(this, firstColorPick, polygonColor) { applyPolygonColor(it) }
        firstColorPick = false
    }

    /**
     * A custom colour may match no swatch, so all are deselected. Only the current page's grid
     * changes now; pages added later get polygonColor from appendPage.
     */
    private fun applyPolygonColor(color: Int) {
        for (model in colorModels) {
            model.isSelected = false
        }
        polygonColor = color
        binding.ivPolygonColor.setBackgroundTintList(ColorStateList.valueOf(polygonColor))
        gridPaperViews[currentPage].setPolygonColor(color)
        gridPaperViews[currentPage].invalidate()
        colorAdapter?.notifyDataSetChanged()
    }

    /**
     * Dismisses any earlier dialog first, so only one loading dialog is kept in the field.
     */
    private fun showLoadingDialog() {
        dismissLoading()
        loadingDialog = AdDialogs.createLoadingDialog(this)
    }

    fun dismissLoading() { loadingDialog?.dismiss() }

    /**
     * The short flag chooses LENGTH_SHORT, otherwise LENGTH_LONG. The action keeps its listener,
     * but its label is replaced by the message_settings text. Failures are printed and swallowed.
     */
    private fun showSnackbar(view: View, message: String, shortDuration: Boolean, listener: View.OnClickListener) {
        val duration = if (shortDuration) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG
        try {
            val snackbar = Snackbar.make(view, message, duration).setAction(R.string.textvalue_retry, listener)
            snackbar.setActionTextColor(ContextCompat.getColor(view.context, R.color.white))
            val snackbarView = snackbar.view
            val actionButton: TextView = snackbar.view.findViewById<Button>(com.google.android.material.R.id.snackbar_action)
            actionButton.setText(R.string.message_settings)
            actionButton.setTextColor(ContextCompat.getColor(view.context, R.color.white))
            val textView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            textView.maxLines = 3
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white))
            snackbar.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun sharePdf(pdfFile: File) {
        // The authority is the package name plus ".provider"; the read grant lets the viewer open
        // the file.
        val uri = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", pdfFile)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/pdf")
        try {
            // When no app can show PDFs, the exception is caught and nothing happens.
            pdfViewerLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) { }
    }

    /**
     * Returns null when the stream cannot be opened or decoding throws.
     */
    private fun decodeBitmap(uri: Uri): Bitmap? {
        return try {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Does nothing for a null or empty list. Every page is locked during export, and the loading
     * view blocks onBackPressed. The work runs on Dispatchers.IO and exportPdf returns to the UI
     * thread to unlock the pages.
     */
    private fun startPdfExport(pages: ArrayList<StickerView>?, addWatermark: Boolean) {
        if (!pages.isNullOrEmpty()) {
            binding.flLoadingView.visibility = View.VISIBLE
            for (view in pages) {
                view.setLocked(true)
                view.invalidate()
            }
            CoroutineScope(Dispatchers.IO).launch {
                exportPdf(pages, addWatermark)
            }
        }
    }

    // Writes one PDF page per sticker view and offers to open the result.
    private fun exportPdf(pages: ArrayList<StickerView>, addWatermark: Boolean) {
        val pageBitmaps = ArrayList<Bitmap>()
        val document = PDDocument()
        val pageSize = PDRectangle.A4
        val pageHeight = pageSize.height
        val pageWidth = pageSize.width
        for (view in pages) {
            val page = PDPage(PDRectangle.A4)
            // The page is added before drawing, so drawPageFooter's document.pages.count equals
            // this page's number.
            document.addPage(page)
            val content = PDPageContentStream(document, page)
            content.setFont(PDType1Font.HELVETICA_BOLD, 14f)
            // Uses a 15 pt margin and a 50 pt square logo.
            drawPageHeader(document, content, 15f, pageHeight, 50f, pageWidth, page)
            drawPageFooter(content, pageWidth, document)
            drawPageImage(content, pageWidth, document, view, pageHeight)
            // The watermark is drawn after the page image, so it lies over it.
            if (addWatermark) {
                drawWatermark(document, pageWidth, pageHeight, content)
            }
            content.close()
        }
        // The file goes into a named folder in the app's external files directory, created if
        // missing.
        val directory = File(getExternalFilesDir(null), getString(2131886538))
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val fileName = if (addWatermark) {
            getString(2131886197) + getTimeStamp()
        } else {
            getString(2131886197) + getTimeStamp()
        }
        // .pdf is appended unless the name already ends with it, compared case-insensitively.
        val outputFile = File(directory, if (!fileName.endsWith(".pdf", true)) "$fileName.pdf" else fileName)
        document.save(FileOutputStream(outputFile))
        document.close()
        // The views may only be touched on the UI thread; the snackbar action opens the saved
        // file.
        runOnUiThread {
            binding.flLoadingView.visibility = View.GONE
            showSnackbar(binding.root, getString(2131886700), false) { sharePdf(outputFile) }
            for (view in pages) {
                view.setLocked(false)
                view.invalidate()
            }
        }
    }

    /**
     * PDF coordinates start at the bottom left. A grey rule spans the page at y 40, and "Page n"
     * is written at (270, 20), below it.
     */
    private fun drawPageFooter(content: PDPageContentStream, pageWidth: Float, document: PDDocument) {
        content.setLineWidth(1.33f)
        content.setStrokingColor(0.8f, 0.8f, 0.8f)
        content.moveTo(0f, 40f)
        content.lineTo(pageWidth, 40f)
        content.stroke()
        content.setFont(PDType1Font.HELVETICA_BOLD, 12f)
        content.setNonStrokingColor(0f, 0f, 0f)
        content.beginText()
        content.newLineAtOffset(270f, 20f)
        content.showText("Page " + document.pages.count)
        content.endText()
    }

    /**
     * A4 is about 595.28 × 841.89 pt. The logo's lower edge is at 841.89 − 15 − 50 ≈ 776.89, and
     * the title starts at x 80 at about 806.89.
     */
    private fun drawPageHeader(document: PDDocument, content: PDPageContentStream, margin: Float, pageHeight: Float, logoSize: Float,
                               pageWidth: Float, page: PDPage) {
        val drawable = resources.getDrawable(2131689473, null)
        content.drawImage(PDImageXObject.createFromByteArray(document, bitmapToBytes(drawableToBitmap(drawable)), "logo"), margin,
            pageHeight - margin - logoSize, logoSize, logoSize)
        val font: PDFont = PDType1Font.HELVETICA_BOLD
        content.setFont(font, 18f)
        content.beginText()
        val textY = pageHeight - 35
        content.newLineAtOffset(80f, textY)
        content.showText(getString(2131886162))
        content.endText()
        content.beginText()
        // With Arabic selected, the date uses a fixed dd-MM-yyyy pattern in English; otherwise the
        // pattern comes from a string resource in the default locale. Either way it starts 115 pt
        // from the right edge.
        if (AppPref.getInstance(this).getValue("SELECTED_LANGUAGE", "English") == "Arabic") {
            val date = "Date: " + SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date())
            content.setFont(PDType1Font.HELVETICA, 12f)
            content.newLineAtOffset(pageWidth - 115f, textY)
            content.showText(date)
            content.endText()
        } else {
            val date = SimpleDateFormat(getString(2131886265), Locale.getDefault()).format(Date())
            content.setFont(PDType1Font.HELVETICA, 12f)
            content.newLineAtOffset(pageWidth - 115f, textY)
            content.showText("Date: $date")
            content.endText()
        }
        content.setLineWidth(1.33f)
        content.setStrokingColor(0f, 0f, 0f)
        content.moveTo(0f, 760f)
        // This grey stroking colour replaces the black set just before, so the rule at y 760 is
        // drawn grey.
        content.setStrokingColor(0.8f, 0.8f, 0.8f)
        content.lineTo(pageWidth, 760f)
        content.stroke()
        val link = "https://play.google.com/store/apps/details?id=$packageName"
        val linkY = pageHeight - 55f
        content.beginText()
        content.setFont(font, 10f)
        content.setNonStrokingColor(0f, 0f, 1f)
        content.newLineAtOffset(80f, linkY)
        content.showText(link)
        content.endText()
        // getStringWidth returns thousandths of the font size, so dividing by 1000 and multiplying
        // by the 10 pt size gives the width in points for the underline and the click area.
        val linkWidth = font.getStringWidth(link) / 1000 * 10f
        val underlineY = linkY - 2f
        content.setStrokingColor(0f, 0f, 1f)
        content.setLineWidth(0.5f)
        content.moveTo(80f, underlineY)
        content.lineTo(linkWidth + 80f, underlineY)
        content.stroke()
        // Clickable area over the store link.
        val annotation = PDAnnotationLink()
        annotation.setRectangle(PDRectangle(80f, underlineY, linkWidth, 12f))
        val action = PDActionURI()
        action.setURI(link)
        annotation.setAction(action)
        val border = PDBorderStyleDictionary()
        border.setWidth(0f)
        annotation.setBorderStyle(border)
        page.annotations.add(annotation)
    }

    /**
     * Fits the page's render into the band between the footer and header rules, pageHeight − 122 ≈
     * 719.89 pt. A 1080×1600 view is narrower than the band, so the scale is 719.89/1600 ≈ 0.45.
     * That gives 485.9 × 719.9 pt placed at x ≈ 54.7 and y 40, touching both rules.
     */
    private fun drawPageImage(content: PDPageContentStream, pageWidth: Float, document: PDDocument, view: StickerView, pageHeight: Float) {
        val bitmap = view.createBitmap()
        val image = createPdfImage(document, bitmap)
        val viewWidth = view.width.toFloat()
        val viewHeight = view.height.toFloat()
        val availableHeight = pageHeight - 122f
        val scale = if (viewWidth / viewHeight > pageWidth / availableHeight) {
            pageWidth / viewWidth
        } else {
            availableHeight / viewHeight
        }
        val scaledWidth = viewWidth * scale
        val scaledHeight = viewHeight * scale
        content.drawImage(image, (pageWidth - scaledWidth) / 2f, (availableHeight - scaledHeight) / 2f + 40f, scaledWidth, scaledHeight)
    }

    /**
     * Uses the same fit-and-centre arithmetic as drawPageImage, applied to a bitmap resource.
     */
    private fun drawWatermark(document: PDDocument, pageWidth: Float, pageHeight: Float, content: PDPageContentStream) {
        val bitmap = BitmapFactory.decodeResource(resources, 2131231205)!!
        val image = createPdfImage(document, bitmap)
        val imageWidth = bitmap.width.toFloat()
        val imageHeight = bitmap.height.toFloat()
        val availableHeight = pageHeight - 122f
        val scale = if (imageWidth / imageHeight > pageWidth / availableHeight) {
            pageWidth / imageWidth
        } else {
            availableHeight / imageHeight
        }
        val scaledWidth = imageWidth * scale
        val scaledHeight = imageHeight * scale
        content.drawImage(image, (pageWidth - scaledWidth) / 2f, (availableHeight - scaledHeight) / 2f + 40f, scaledWidth, scaledHeight)
    }

    /**
     * PNG at quality 100 is lossless and keeps the alpha channel.
     */
    private fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * A null name is passed; PDFBox works out the image type from the bytes.
     */
    fun createPdfImage(document: PDDocument, bitmap: Bitmap): PDImageXObject {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val bytes = stream.toByteArray()
        return PDImageXObject.createFromByteArray(document, bytes, null)
    }

    /**
     * Renders at the drawable's intrinsic size. Bitmap.createBitmap throws for a width or height
     * of zero or less.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null when fully transparent.
    fun cropTransparentBorder(bitmap: Bitmap): Bitmap? {
        // Starting values put left past right and top past bottom, so a fully transparent bitmap
        // fails the check below. Visible pixels at (5,2) and (9,7) give left 5, right 9, top 2 and
        // bottom 7, which is a 5 × 6 crop.
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var right = -1
        var left = width
        var top = height
        var bottom = -1
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (right >= left && bottom >= top) {
            return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
        }
        return null
    }

    /**
     * Day, month, two-digit year, then hours, minutes and seconds, joined by underscores, in the
     * default locale.
     */
    fun getTimeStamp(): String {
        return SimpleDateFormat("dd_MM_yy_HHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
    }

    /**
     * Reads the companion field, so it reports the page shared by all instances.
     */
    fun getCurrentPageIndex(): Int {
        return currentPage
    }

    /**
     * Side effect: once the current page has undo history, a fresh-drawing marker at 0.6 alpha is
     * set back to 1, so confirmExit asks again.
     */
    fun undoStackHasItems(): Boolean {
        if (binding.ivNewDrawing.alpha == 0.6f && undoStack().size != 0) {
            binding.ivNewDrawing.alpha = 1f
        }
        return undoStack().size != 0
    }

    fun redoStackHasItems(): Boolean {
        return redoStack().size != 0
    }

    @Synchronized
    fun applyUndo(gpv: GridPaperView, view: StickerView?) {
        if (undoStack().isNotEmpty()) {
            val data = undoStack().pop()
            redoStack().push(data)
            // A drawing entry directly after a paper entry is undone together with it.
            if (data.isDrawingViewData && undoStack().size > 0 && undoStack().peek().isPaperViewData) {
                gpv.undo()
                redoStack().push(undoStack().pop())
                view?.undo()
            } else if (data.isPaperViewData) {
                gpv.undo()
            } else {
                view?.undo()
            }
            updateCurrentThumbnail()
            refreshActionStates()
        }
    }

    @Synchronized
    fun applyRedo(gpv: GridPaperView, view: StickerView?) {
        if (redoStack().isNotEmpty()) {
            val data = redoStack().pop()
            undoStacks[currentPage].push(data)
            refreshActionStates()
            if (data.isPaperViewData && redoStack().size > 0 && redoStack().peek().isDrawingViewData) {
                gpv.redo()
                undoStacks[currentPage].push(redoStack().pop())
                refreshActionStates()
                view?.redo()
            } else if (data.isPaperViewData) {
                gpv.redo()
            } else {
                view?.redo()
            }
            updateCurrentThumbnail()
            refreshActionStates()
        }
    }

    /**
     * Handles only the UCrop result. A cropped image becomes a TYPE_GALLERY sticker, and a crop
     * error shows a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            val output = UCrop.getOutput(data)
            val bitmap = decodeBitmap(output!!)
            if (bitmap != null) {
                val newSticker = DrawableSticker(BitmapDrawable(resources, bitmap))
                newSticker.stickerType = AdState.TYPE_GALLERY
                addStickerToCurrentPage(newSticker)
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            showMessage(getString(2131886340))
        }
    }

    /**
     * Ignored while an export is running. With one page and no undo history it leaves directly,
     * returning the new-drawing flag when startNewDrawing ran. The main-screen return and exit ad
     * run after finish is requested. Otherwise the exit dialog decides.
     */
    override fun onBackPressed() {
        if (binding.flLoadingView.visibility == View.VISIBLE) {
            return
        }
        if (stickerViews.size == 1 && !undoStackHasItems()) {
            currentPage = 0
            binding.rvPages.smoothScrollToPosition(currentPage)
            if (isNewDrawing) {
                val intent = Intent()
                intent.putExtra(AdState.EXTRA_IS_NEW_DRAWING, true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                super.onBackPressed()
            }
            if (isFromMainScreen) {
                onExitToMain()
                AdManager.showExitAd(this)
            }
            return
        }
        confirmExit()
    }

    /**
     * A new action empties the redo stack, and an UndoRedoData(false, true) entry is pushed for
     * the current page.
     */
    override fun onStickerAdded(sticker: Sticker) {
        redoStack().clear()
        undoStack().push(UndoRedoData(false, true))
        refreshActionStates()
    }

    override fun onStickerClicked(sticker: Sticker) {}
    /**
     * Deleting is recorded with the same entry type as adding and also clears redo.
     */
    override fun onStickerDeleted(sticker: Sticker) {
        redoStack().clear()
        undoStack().push(UndoRedoData(false, true))
        refreshActionStates()
    }

    override fun onStickerDragFinished(sticker: Sticker) { refreshActionStates() }
    override fun onStickerZoomFinished(sticker: Sticker) { refreshActionStates() }
    override fun onStickerFlipped(sticker: Sticker) {}
    override fun onStickerDoubleTapped(sticker: Sticker) {}
    override fun onStickerTouchedDown(sticker: Sticker) {}
    /**
     * Only raises the flag; the ad callbacks that passed this activity consume it.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) { rewarded = true }

    /**
     * Restores a tab's look without relaunching its picker: resetTab instead of pulseTab, and the
     * drawing layer's visibility is left as is. On a page with no stickers it falls back to the
     * draw tab. Code 6 gives the draw look without locking stickers; other codes only use the -1
     * branch or do nothing.
     */
    override fun onStickerSelect(tab: Int) {
        if (stickerViews[getCurrentPageIndex()].stickers.isEmpty()) { selectTab(binding.tvDrawArea); return }
        when (tab) {
            1 -> {
                stickerViews[getCurrentPageIndex()].setLocked(false)
                resetTab(binding.tvPickMap)
                dimTab(binding.tvDrawArea); dimTab(binding.tvText); dimTab(binding.tvShape); dimTab(binding.tvGallery); dimTab(binding.tvSticker)
                binding.llDrawOptions.visibility = View.GONE
                binding.llTextColors.visibility = View.GONE
                binding.llShapes.visibility = View.GONE
                binding.rvStickers.visibility = View.GONE
                binding.llPages.visibility = View.VISIBLE
                currentTab = 0
            }
            2 -> {
                stickerViews[getCurrentPageIndex()].setLocked(false)
                resetTab(binding.tvText)
                dimTab(binding.tvPickMap); dimTab(binding.tvDrawArea); dimTab(binding.tvShape); dimTab(binding.tvGallery); dimTab(binding.tvSticker)
                binding.llTextColors.visibility = View.VISIBLE
                binding.llDrawOptions.visibility = View.GONE
                binding.llPages.visibility = View.INVISIBLE
                binding.llShapes.visibility = View.GONE
                binding.rvStickers.visibility = View.GONE
                currentTab = 2
                val color = stickerViews[getCurrentPageIndex()].handlingSticker?.stickerColor ?: ContextCompat.getColor(this, R.color.black)
                binding.ivTextColor.setBackgroundTintList(ColorStateList.valueOf(color))
                // Rebuilds the text swatches so the one matching the selected sticker's colour, or
                // black, is selected.
                textColorModels.clear()
                for (colorRes in AdState.colorList) {
                    val current = stickerViews[getCurrentPageIndex()].handlingSticker?.stickerColor ?: ContextCompat.getColor(this, R.color.black)
                    textColorModels.add(PolygonColorModel(ContextCompat.getColor(this, colorRes), colorRes, ContextCompat.getColor(this, colorRes) == current))
                }
                textColorAdapter?.notifyDataSetChanged()
            }
            3 -> {
                stickerViews[getCurrentPageIndex()].setLocked(false)
                resetTab(binding.tvShape)
                dimTab(binding.tvPickMap); dimTab(binding.tvDrawArea); dimTab(binding.tvText); dimTab(binding.tvGallery); dimTab(binding.tvSticker)
                binding.llPages.visibility = View.INVISIBLE
                binding.llShapes.visibility = View.VISIBLE
                binding.llDrawOptions.visibility = View.GONE
                binding.llTextColors.visibility = View.GONE
                binding.rvStickers.visibility = View.GONE
                currentTab = 3
                val current = stickerViews[getCurrentPageIndex()].handlingSticker?.stickerColor ?: ContextCompat.getColor(this, R.color.black)
                binding.ivShapeColor.setBackgroundTintList(ColorStateList.valueOf(current))
            }
            4 -> {
                stickerViews[getCurrentPageIndex()].setLocked(false)
                resetTab(binding.tvGallery)
                dimTab(binding.tvPickMap); dimTab(binding.tvDrawArea); dimTab(binding.tvText); dimTab(binding.tvShape); dimTab(binding.tvSticker)
                binding.llPages.visibility = View.VISIBLE
                binding.llShapes.visibility = View.GONE
                binding.llDrawOptions.visibility = View.GONE
                binding.llTextColors.visibility = View.GONE
                binding.rvStickers.visibility = View.GONE
                currentTab = 4
            }
            5 -> {
                stickerViews[getCurrentPageIndex()].setLocked(false)
                resetTab(binding.tvSticker)
                dimTab(binding.tvPickMap); dimTab(binding.tvDrawArea); dimTab(binding.tvText); dimTab(binding.tvShape); dimTab(binding.tvGallery)
                binding.llPages.visibility = View.INVISIBLE
                binding.llShapes.visibility = View.GONE
                binding.llTextColors.visibility = View.GONE
                binding.llDrawOptions.visibility = View.GONE
                binding.rvStickers.visibility = View.VISIBLE
                currentTab = 5
            }
            6 -> {
                resetTab(binding.tvDrawArea)
                dimTab(binding.tvPickMap); dimTab(binding.tvText); dimTab(binding.tvShape); dimTab(binding.tvGallery); dimTab(binding.tvSticker)
                binding.llDrawOptions.visibility = View.GONE
                binding.llTextColors.visibility = View.GONE
                binding.llShapes.visibility = View.GONE
                binding.rvStickers.visibility = View.GONE
                binding.llPages.visibility = View.VISIBLE
                currentTab = 1
            }
        }
        // Code -1 clears every tab highlight, turns grid touch off and unlocks stickers. With no
        // selected sticker both colour buttons show black.
        if (tab == -1) {
            binding.llPages.visibility = View.VISIBLE
            binding.llShapes.visibility = View.GONE
            binding.llDrawOptions.visibility = View.GONE
            binding.llTextColors.visibility = View.GONE
            binding.rvStickers.visibility = View.GONE
            resetToolbarStyles()
            val shapeColor = stickerViews[getCurrentPageIndex()].handlingSticker?.stickerColor ?: ContextCompat.getColor(this, R.color.black)
            binding.ivShapeColor.setBackgroundTintList(ColorStateList.valueOf(shapeColor))
            val textColor = stickerViews[getCurrentPageIndex()].handlingSticker?.stickerColor ?: ContextCompat.getColor(this, R.color.black)
            binding.ivTextColor.setBackgroundTintList(ColorStateList.valueOf(textColor))
            GridPaperView.setEnableTouch(false)
            stickerViews[getCurrentPageIndex()].setLocked(false)
        }
    }

    /**
     * After removing the current sticker, grid drawing is turned back on only when the page has no
     * stickers left.
     */
    inner class DeleteIconEvent : StickerIconEvent {
        override fun onActionDown(stickerView: StickerView, event: MotionEvent) {}
        override fun onActionMove(stickerView: StickerView, event: MotionEvent) {}
        override fun onActionUp(stickerView: StickerView, event: MotionEvent) {
            stickerView.removeCurrentSticker()
            if (stickerView.stickerCount == 0) GridPaperView.setEnableTouch(true) else GridPaperView.setEnableTouch(false)
        }
    }

    /**
     * Clears the selection on the shown page, whichever view sent the event, and returns the
     * toolbar to the no-tab state.
     */
    inner class CloseIconEvent : StickerIconEvent {
        override fun onActionDown(view: StickerView, event: MotionEvent) {}
        override fun onActionMove(view: StickerView, event: MotionEvent) {}
        override fun onActionUp(view: StickerView, event: MotionEvent) {
            stickerViews[getCurrentPageIndex()].handlingSticker = null
            stickerViews[getCurrentPageIndex()].invalidate()
            onStickerSelect(-1)
        }
    }

    /**
     * Reloads ads when the completion callback fires.
     */
    override fun onComplete() {
        loadAds()
    }

    override fun onManageSubscription() {
        openSubscriptionPage()
    }

    override fun onPrivacyPolicyClick() {
        if (AppUtils.isOnline(this)) {
            openPrivacyPolicy()
            return
        }
        AdDialogs.showNoNetworkConnectionDialog(this)
    }

    override fun onStickerDeselected() {
        stickerViews[getCurrentPageIndex()].handlingSticker = null
        stickerViews[getCurrentPageIndex()].invalidate()
        onStickerSelect(-1)
        resetToolbarStyles()
    }

    /**
     * Action 0 closes the draw options, hiding the overlay and bringing back the panel of the
     * current tab: shapes for 3, stickers for 5, and the page bar otherwise. Any other action
     * selects the draw tab and shows the draw options over a hidden bottom bar, closing the page
     * list if it is open.
     */
    override fun onPageControlAction(action: Int) {
        if (action == 0) {
            binding.viewDrawOverlay.visibility = View.GONE
            when (currentTab) {
                1 -> { binding.llDrawOptions.visibility = View.GONE; binding.llPages.visibility = View.VISIBLE }
                3 -> { binding.llDrawOptions.visibility = View.GONE; binding.llShapes.visibility = View.VISIBLE }
                5 -> { binding.llDrawOptions.visibility = View.GONE; binding.rvStickers.visibility = View.VISIBLE }
                else -> { binding.llDrawOptions.visibility = View.GONE; binding.llPages.visibility = View.VISIBLE }
            }
            binding.llTextColors.visibility = View.GONE
            binding.llBottomBar.visibility = View.VISIBLE
            return
        }
        selectTab(binding.tvDrawArea)
        binding.viewDrawOverlay.visibility = View.VISIBLE
        binding.llDrawOptions.visibility = View.VISIBLE
        binding.llTextColors.visibility = View.GONE
        binding.llPages.visibility = View.INVISIBLE
        binding.llShapes.visibility = View.GONE
        binding.rvStickers.visibility = View.GONE
        binding.llBottomBar.visibility = View.INVISIBLE
        if (binding.ivClosePages.visibility == View.VISIBLE) togglePages()
    }

    /**
     * Marks as selected the swatch whose color resource equals the model's backgroundColorId.
     */
    override fun onPolygonColorPicked(model: PolygonColorModel) {
        // The colour goes only to the current page's grid, and polygonColor keeps it for pages
        // added later.
        gridPaperViews[getCurrentPageIndex()].setPolygonColor(model.backgroundColor)
        colorModels.clear()
        for (colorRes in AdState.colorList) {
            colorModels.add(PolygonColorModel(ContextCompat.getColor(this, colorRes), colorRes, colorRes == model.backgroundColorId))
        }
        try {
            polygonColor = model.backgroundColor
            binding.ivPolygonColor.setBackgroundTintList(ColorStateList.valueOf(polygonColor))
        } catch (e: Exception) { e.printStackTrace() }
        colorAdapter?.notifyDataSetChanged()
        gridPaperViews[getCurrentPageIndex()].invalidate()
    }

    /**
     * Only a text sticker is repainted, but stickerColor is stored on any selected sticker so the
     * colour buttons can show it later.
     */
    override fun onTextColorPicked(model: PolygonColorModel) {
        if (stickerViews[getCurrentPageIndex()].handlingSticker is TextStickerCustom) {
            (stickerViews[getCurrentPageIndex()].handlingSticker as TextStickerCustom).setTextColor(model.backgroundColor)
            stickerViews[getCurrentPageIndex()].invalidate()
        }
        textColorModels.clear()
        for (colorRes in AdState.colorList) {
            textColorModels.add(PolygonColorModel(ContextCompat.getColor(this, colorRes), colorRes, colorRes == model.backgroundColorId))
        }
        try {
            stickerViews[getCurrentPageIndex()].handlingSticker?.stickerColor = model.backgroundColor
            binding.ivTextColor.setBackgroundTintList(ColorStateList.valueOf(model.backgroundColor))
        } catch (e: Exception) { e.printStackTrace() }
        textColorAdapter?.notifyDataSetChanged()
    }

    /**
     * Text from the input dialog becomes a sticker on the current page.
     */
    override fun onTextEntered(text: String) {
        addTextSticker(text)
    }

    override fun onRefreshRequested() {
        refreshActionStates()
    }

    /**
     * Records that a subscription was requested, then opens the store's subscription page.
     */
    override fun onSubscribeClicked() {
        subscriptionRequested = true
        openSubscriptionPage()
    }

    /**
     * These fields live in the companion object, so every instance of this activity shares them
     * and they outlive it. onDestroy empties the stacks and sets currentPage back to 0.
     * undoStack() and redoStack() index by currentPage, so each list needs one stack for every
     * page, in page order.
     */
    companion object {
        // Undo and redo history, one stack per page.
        private var currentPage = 0
        /**
         * Each entry is the undo history of the page at the same index in stickerViews.
         */
        private var undoStacks = ArrayList<Stack<UndoRedoData>>()
        private var redoStacks = ArrayList<Stack<UndoRedoData>>()

        /**
         * Indexes by the shared currentPage, so ArrayList throws IndexOutOfBoundsException if the
         * list has fewer stacks than currentPage + 1.
         */
        fun redoStack(): Stack<UndoRedoData> = redoStackList()[currentPage]

        fun undoStack(): Stack<UndoRedoData> = undoStackList()[currentPage]

        /**
         * Returns the companion's own list, not a copy, so changes through it affect the live
         * history.
         */
        fun redoStackList(): ArrayList<Stack<UndoRedoData>> = redoStacks

        fun undoStackList(): ArrayList<Stack<UndoRedoData>> = undoStacks
    }
}
