/*
 * A quantity stepper made of minus and plus images around an editable number field, with the
 * current value held in number and kept between minNumber and maxNumber. Typed input is checked
 * only when the field's focus changes. Both buttons clear focus first, so a pending entry is
 * committed before they step. The optional OnNumberChangeListener hears of changes made by the
 * user, but setNumber and the bound setters update the field silently.
 */
package com.zenrelix.weihui.gz.UI.OrderShow.Cart;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;

public class CountFrame extends LinearLayout {

    Context context;
    ImageView reduceButton,addButton;
    EditText numberEdit;
    /**
     * The defaults give no real upper bound and a floor of 1. setMaxNumber and setMinNumber each
     * clamp against the other bound, so min never ends up above max.
     */
    int maxNumber = Integer.MAX_VALUE,minNumber = 1;
    int number = 1;

    public interface OnNumberChangeListener{
        void onNumberChanged(int num);
    }

    OnNumberChangeListener numChangeListener;

    public CountFrame(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CountFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.count_frame,this,true);

        reduceButton = (ImageView)findViewById(R.id.reduce);
        addButton = (ImageView)findViewById(R.id.add);
        numberEdit = (EditText)findViewById(R.id.number);

        // This runs on both gaining and losing focus. Empty text resets to the minimum. A value
        // below min or above max is replaced by that bound and a toast is shown. Text that will
        // not parse, such as 99999999999 which exceeds int range, lands in the catch and resets to
        // min. The finally block notifies the listener in every branch, including the early return
        // for empty text.
        numberEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Editable edt = numberEdit.getText();
                try {
                    if(edt.toString().equals("")){
                        number = minNumber;
                        edt.replace(0,edt.length(),""+minNumber);
                        return;
                    }else if(Integer.parseInt(edt.toString()) < minNumber){
                        ToastUtil.show(context,"最小起批量为"+minNumber);
                        edt.replace(0,edt.length(),""+minNumber);
                    }else if(Integer.parseInt(edt.toString()) > maxNumber){
                        ToastUtil.show(context,"超过库存量");
                        edt.replace(0,edt.length(),""+maxNumber);
                    }

                    // The text is parsed again after any replacement, so number holds the clamped
                    // value: typing 0 with min 5 leaves 5 in both the field and number.
                    number = Integer.parseInt(edt.toString());
                } catch (NumberFormatException e) {
                    ToastUtil.logException(e);
                    number = minNumber;
                    edt.replace(0,edt.length(),""+minNumber);
                }finally {
                    if(numChangeListener != null){
                        numChangeListener.onNumberChanged(number);
                    }
                }
                ToastUtil.log(number + "fff");
            }
        });

        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // a quantity still being typed is taken in first
                numberEdit.clearFocus();
                // At the floor the press only shows a toast. Nothing changes and the listener is
                // not called.
                if(number == minNumber){
                    ToastUtil.show(context,"最小起批量为"+minNumber);
                }else{
                    number--;
                    numberEdit.setText(String.valueOf(number));

                    if(numChangeListener != null){
                        numChangeListener.onNumberChanged(number);
                    }
                }

            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                numberEdit.clearFocus();
                if(number == maxNumber){
                    ToastUtil.show(context,"超过库存量");
                }else{
                    number++;
                    numberEdit.setText(String.valueOf(number));

                    if(numChangeListener != null){
                        numChangeListener.onNumberChanged(number);
                    }
                }
            }
        });
    }

    public int getNumber(){
        return number;
    }

    /**
     * A max below the current minimum is raised to it. If the quantity now exceeds the max, it is
     * pulled down through setNumber, which does not notify. Example: number 10 with
     * setMaxNumber(3) and min 1 gives number 3.
     */
    public void setMaxNumber(int max){
        if(max < minNumber){
            max = minNumber;
        }

        maxNumber = max;

        if(number > max){
            setNumber(max);
        }
    }

    /**
     * A min above the current maximum is lowered to it. A quantity below the new min is raised
     * through setNumber without notifying the listener.
     */
    public void setMinNumber(int min){
        if(min > maxNumber){
            min = maxNumber;
        }

        minNumber = min;

        if(number < min){
            setNumber(min);
        }
    }

    public void setNumChange(OnNumberChangeListener changeListener){
        numChangeListener = changeListener;
    }

    /**
     * The value is taken as given: it is not clamped to the bounds and no listener is called.
     */
    public void setNumber(int numberItem){
        number = numberItem;
        numberEdit.setText(String.valueOf(number));
    }
}
