/*
 * A GridLayout that allows only one checked RadioButton among its direct children, wherever they
 * sit in the grid. The hierarchy listener registered in init gives each added RadioButton an id if
 * it lacks one, attaches the shared checked-change listener, and detaches it on removal. Two paths
 * uncheck the previous selection: addView for buttons that arrive already checked, and the
 * checked-change listener when a button is checked later. Both set ignoreCheckedChange around that
 * programmatic uncheck and then report the new id through setCheckedId to the optional
 * OnCheckedIdChangeListener.
 */
package com.torrenix.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton

// 按网格排列RadioButton的单选布局
class GridRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GridLayout(context, attrs, defStyleAttr) {

    /**
     * View.NO_ID means no button is checked.
     */
    var mCheckedId = View.NO_ID
    /**
     * True only while this class unchecks the previous button, so the callback fired by that
     * uncheck returns early instead of being treated as a selection change.
     */
    private var ignoreCheckedChange = false
    private var checkedIdListener: OnCheckedIdChangeListener? = null

    /**
     * One instance shared by every RadioButton child, so the selection logic has a single state.
     */
    private val checkedChangeListener: CompoundButton.OnCheckedChangeListener = CheckedChangeListener()
    private val hierarchyChangeListener: OnHierarchyChangeListener = HierarchyChangeListener()

    /**
     * ViewGroup keeps a single hierarchy listener, so a later call to setOnHierarchyChangeListener
     * would replace this one and new buttons would no longer get the checked listener.
     */
    init {
        // 监听子View的添加和移除，为RadioButton设置选中监听
        super.setOnHierarchyChangeListener(hierarchyChangeListener)
    }

    /**
     * This runs before super.addView, which is where the hierarchy listener attaches the checked
     * listener, so a button that is already checked must be handled here. For example, if button 5
     * is checked and a checked button 9 is added, button 5 is unchecked and mCheckedId becomes 9.
     */
    override fun addView(view: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (view is RadioButton) {
            if (view.isChecked) {
                // The previous button already has the checked listener attached, so unchecking it
                // fires that listener; the flag makes it return early.
                ignoreCheckedChange = true

                // 如果之前已经有了RadioButton被选中了
                if (mCheckedId != View.NO_ID) {
                    // 那么取消之前的那个RadioButton 也就是修改成false
                    val radioButton = findViewById<View>(mCheckedId)
                    if (radioButton is RadioButton) {
                        radioButton.isChecked = false
                    }
                }

                ignoreCheckedChange = false

                // 设置CheckedId; a button without an id gets one now, so the selection can find it
                if (view.id == View.NO_ID) view.id = View.generateViewId()
                setCheckedId(view.id)
            }
        }

        // 添加View到布局中
        super.addView(view, index, params)
    }

    /**
     * The listener is called on every check transition, with no comparison against the old id.
     */
    private fun setCheckedId(id: Int) {
        mCheckedId = id
        if (null != checkedIdListener) {
            checkedIdListener!!.onCheckedIdChanged(this, mCheckedId)
        }
    }

    /**
     * Only one listener is held; a second call replaces the first.
     */
    fun setOnCheckedChangeListener(listener: OnCheckedIdChangeListener) {
        checkedIdListener = listener
    }

    private inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        /**
         * A button unchecked from code only drops the selection it held; nothing is reported.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (ignoreCheckedChange) return
            if (!isChecked) {
                if (buttonView.id == mCheckedId) mCheckedId = View.NO_ID
                return
            }

            // Same sequence as in addView: unchecking the old button under the flag keeps its
            // callback from clearing mCheckedId, and only then is the new id recorded.
            ignoreCheckedChange = true
            if (mCheckedId != View.NO_ID) {
                val radioButton = findViewById<View>(mCheckedId)
                if (radioButton is RadioButton) {
                    radioButton.isChecked = false
                }
            }

            // 重置为false
            ignoreCheckedChange = false

            // 获取当前状态变化的ID
            setCheckedId(buttonView.id)
        }

    }


    interface OnCheckedIdChangeListener {
        /**
         * 返回给调用者当前所选中的RadioButton的ID
         *
         * @param group 当前的单选布局对象
         * @param checkedId 当前被选中的RadioButton的ID
         */
        fun onCheckedIdChanged(group: GridRadioGroup?, checkedId: Int)
    }


    /**
     * Only direct children pass the parent check, so RadioButtons nested inside another container
     * in the grid are not tracked.
     */
    private inner class HierarchyChangeListener : OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (parent == this@GridRadioGroup && child is RadioButton) {
                // 为RadioButton设置Id
                var id = child.id
                if (id == View.NO_ID) {
                    // The generated id lets findViewById(mCheckedId) find this button later.
                    id = View.generateViewId()
                    child.id = id
                }
                // 然后给每个RadioButton设置状态监听
                child.setOnCheckedChangeListener(checkedChangeListener)
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent == this@GridRadioGroup && child is RadioButton) {
                // Once detached, a removed button no longer changes this group's selection.
                child.setOnCheckedChangeListener(null)
            }
        }
    }
}
