/*
 * An EditText that draws its own row of PIN boxes in place of the normal text, one box per allowed
 * character. The box count comes from android:maxLength, or 4 if it is absent, and a length filter
 * enforces the same count, so typed text cannot outrun the boxes. onDraw sizes the boxes from the
 * inner width and the gap. It colours each box by focus and by whether it is the next box to fill,
 * and centres one character in each filled box. Caller click and editor-action listeners are
 * wrapped, so the caret stays at the end and the keyboard hides on go, next or done.
 */
package com.elvetor.fivestarmyanmar.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.utility.DimenUtils;

public class PinCodeEditText extends AppCompatEditText {

    private static final int COLOR_SELECTED_BORDER = 0xFFC5C5C5;
    private static final int COLOR_UNSELECTED_BORDER = 0xFFD5D5D5;
    private static final int COLOR_BACKGROUND_PIN_SELECTED = 0xFFD5D5D5;
    private static final int COLOR_BACKGROUND_PIN_UNSELECTED = 0xFFF5F5F5;
    private static final int COLOR_BACKGROUND_PIN_UNFOCUSED = 0xFFF5F5F5;
    private static final int DEFAULT_MAX_LENGTH = 4;
    private static final float DEFAULT_SPACE = 24;
    private static final float DEFAULT_LINE_STROKE = 1;

    private ColorStateList mBackgroundColorState;
    private ColorStateList mBorderColorState;

    /**
     * Rows are matched in order and the first match wins, so selected must come before focused;
     * the third row matches any state set without focused.
     */
    private int[][] mPinCodeColorStates = new int[][]{
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_focused},
            new int[]{-android.R.attr.state_focused}
    };

    private int[] mPinCodeColors = new int[]{
            COLOR_BACKGROUND_PIN_SELECTED,
            COLOR_BACKGROUND_PIN_UNSELECTED,
            COLOR_BACKGROUND_PIN_UNFOCUSED
    };

    private int[] mPinCodeBorderColors = new int[]{
            COLOR_SELECTED_BORDER,
            COLOR_UNSELECTED_BORDER,
            COLOR_UNSELECTED_BORDER
    };

    private Paint mBackgroundPaint;
    private float mSpaceWidth;
    private Paint mBorderPaint;
    private int mCharacterNumber;


    /**
     * Caller listeners are kept here and called by the wrappers installed in initDefault, because
     * the overridden setters no longer reach the superclass.
     */
    View.OnClickListener mOnClickListener;

    TextView.OnEditorActionListener mOnEditorActionListener;
    private static final String XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";

    public PinCodeEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public PinCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PinCodeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        initDefault(attrs);
    }

    private void initDefault(AttributeSet attrs) {
        mSpaceWidth = DimenUtils.dpToPx(getContext(), DEFAULT_SPACE);
        // Reads android:maxLength from the XML; the view draws this many boxes.
        mCharacterNumber = attrs != null
                ? attrs.getAttributeIntValue(XML_NAMESPACE_ANDROID, "maxLength", DEFAULT_MAX_LENGTH)
                : DEFAULT_MAX_LENGTH;
        mBackgroundColorState = new ColorStateList(mPinCodeColorStates, mPinCodeColors);
        mBorderColorState = new ColorStateList(mPinCodeColorStates, mPinCodeBorderColors);

        initPaints();
        disableCopyAndPaste();
        // Replaces the filter list with one LengthFilter, so input is capped at the box count; any
        // other filters are dropped.
        setMaxLength(mCharacterNumber);
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking anywhere moves the caret to the end, so characters are always appended
                // and never inserted into the middle.
                setSelection(getText().length());
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });

        super.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE:
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(PinCodeEditText.this.getWindowToken(), 0);
                        break;
                    default:
                        break;
                }

                // The keyboard is hidden first; the result is the caller's answer, or false when
                // no caller listener is set.
                return mOnEditorActionListener != null && mOnEditorActionListener.onEditorAction(v, actionId, event);
            }
        });
    }

    private void initPaints() {
        float lineStrokePixel = DimenUtils.dpToPx(getContext(), DEFAULT_LINE_STROKE);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStrokeWidth(lineStrokePixel);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShowBulletPassword(boolean isShowBulletPassword) {
        if (isShowBulletPassword) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        // Keeps the caret at the end after the transformation changes, matching the append-only
        // input.
        setSelection(length());
    }

    private void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private void disableCopyAndPaste() {
        // Without long clicks the selection menu with copy and paste does not open.
        setLongClickable(false);
    }

    public boolean isShowPasswordBullet() {
        return getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mOnEditorActionListener = listener;
    }

    /**
     * super.onDraw is not called, so the usual text, cursor and background are never drawn; the
     * boxes below are the whole visual.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float pinCodeSize = calculatePinCodeSize(getMeasuredWidth() - getPaddingStart() - getPaddingEnd(), mCharacterNumber,
                mSpaceWidth);
        drawLineForEachPin(canvas, mCharacterNumber, pinCodeSize, mSpaceWidth);
    }

    /**
     * Example with 700 px inner width, 4 pins and a 72 px gap: the three gaps take 216 px, leaving
     * (700 - 216) / 4 = 121 px per box. With a negative gap, 4 pins make 7 equal slots and integer
     * division gives 700 / 7 = 100 px.
     */
    private float calculatePinCodeSize(int pinCodeEditTextWidth, int numberOfPin, float spaceWidth) {
        if (spaceWidth < 0) {
            // A negative space means the gaps are as wide as the boxes
            int numberOfTotalBox = numberOfPin * 2 - 1;
            return pinCodeEditTextWidth / numberOfTotalBox;

        } else {
            float totalSpace = spaceWidth * (numberOfPin - 1);
            return (pinCodeEditTextWidth - totalSpace) / numberOfPin;
        }
    }

    private void drawLineForEachPin(Canvas canvas, float numberOfLine, float pinCodeSize, float spaceWidth) {
        int startX = getPaddingStart();
        int startY = getPaddingTop();
        int endY = getMeasuredHeight() - getPaddingBottom();

        // Text is read after the transformation, so bullets are drawn when password mode is on; a
        // field with no transformation draws its text as it is.
        TransformationMethod transformation = getTransformationMethod();
        String textValue = (transformation != null ? transformation.getTransformation(getText(), this) : getText()).toString();
        // The text length is the index of the next box to fill: with 2 characters, boxes 0 and 1
        // show text and box 2 is highlighted; when all boxes are full, no box is highlighted.
        int indexOfEnteringPin = textValue.length();

        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        for (int i = 0; i < numberOfLine; i++) {
            float currentStartX = startX;

            float currentEndX = currentStartX + pinCodeSize;

            // Colours are reset for every box because the two paints are shared across the loop.
            updatePaintColor(i == indexOfEnteringPin);

            canvas.drawRect(currentStartX, startY, currentEndX, endY, mBackgroundPaint);

            canvas.drawRect(currentStartX, startY, currentEndX, endY, mBorderPaint);

            if (i < indexOfEnteringPin) {
                // Each character is drawn alone, centred in its box horizontally and vertically by
                // offsets taken from its own glyph bounds.
                canvas.drawText(textValue, i, i + 1, currentStartX + pinCodeSize / 2 + getTextMiddleX(textValue, i, i +
                        1, paint), startY / 2f + endY / 2f + getTextMiddleY(textValue, i, i + 1, paint), paint);
            }

            // The next box starts one box plus one gap to the right, or two box widths on when the
            // gap is negative; the int cast drops fractions, so later boxes can shift left by up
            // to a pixel per step.
            startX = (int) (spaceWidth < 0 ? currentStartX + 2 * pinCodeSize : currentStartX + pinCodeSize + spaceWidth);
        }
    }

    private void updatePaintColor(boolean isSelected) {
        // When unfocused every box uses the unfocused colours; when focused only the box at the
        // entry index uses the selected colours.
        if (!isFocused()) {
            mBackgroundPaint.setColor(getColorForState(mBackgroundColorState, -android.R.attr.state_focused));
            mBorderPaint.setColor(getColorForState(mBorderColorState, -android.R.attr.state_focused));
        } else {
            if (isSelected) {
                mBackgroundPaint.setColor(getColorForState(mBackgroundColorState, android.R.attr.state_selected));
                mBorderPaint.setColor(getColorForState(mBorderColorState, android.R.attr.state_selected));
            } else {
                mBackgroundPaint.setColor(getColorForState(mBackgroundColorState, android.R.attr.state_focused));
                mBorderPaint.setColor(getColorForState(mBorderColorState, android.R.attr.state_focused));
            }
        }
    }

    private int getColorForState(ColorStateList colorStateList, int... states) {
        // Gray is returned if no row of the list matches the given states.
        return colorStateList.getColorForState(states, Color.GRAY);
    }

    private float getTextMiddleX(String text, int start, int end, Paint paint) {
        Rect bounds = getTextBounds(text, start, end, paint);
        // Shifts the draw x so the glyph's bounds end half its width past the box centre, which
        // centres the glyph whatever its left bearing.
        return bounds.width() / 2f - bounds.right;
    }

    private float getTextMiddleY(String text, int start, int end, Paint paint) {
        Rect bounds = getTextBounds(text, start, end, paint);
        // The same idea works vertically: the glyph's bottom lands half its height below the box
        // centre, so a character drawn on that baseline is vertically centred.
        return bounds.height() / 2f - bounds.bottom;
    }

    private Rect getTextBounds(String text, int start, int end, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, start, end, bounds);

        return bounds;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    public int getMaxLength() {
        return mCharacterNumber;
    }

    public float getSpaceWidth() {
        return mSpaceWidth;
    }
}
