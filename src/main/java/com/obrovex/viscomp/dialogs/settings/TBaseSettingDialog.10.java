package com.obrovex.viscomp.dialogs.settings;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TInternalOptions;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.util.List;

/**
 * Базовый класс диалога настроек.
 */
public class TBaseSettingDialog extends TBaseDialog {
    
    /**
     * Вспомогательный адаптер для списка скинов
     */
    protected class SkinArrayAdapter extends ArrayAdapter<String> {
        
        public OPTIONS_TYPE typeSkin = OPTIONS_TYPE.skin_one;
        public int selNum = -1;
        
        public SkinArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }
        
        
        @Override
        public int getPosition(String item) {
            // A null item maps to the first entry rather than -1, so a missing current value still
            // selects a valid row.
            if (item == null) return 0;
            return super.getPosition(item);
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
                textView.setTextColor(menuTextColor);
                // Clear the underline before deciding whether to set it, because a recycled
                // convertView may still carry the underline from another row.
                int flag = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
                // Only the row at selNum is underlined; the default of -1 underlines no row.
                if (selNum == position)
                    flag = flag | Paint.UNDERLINE_TEXT_FLAG;
                textView.setPaintFlags(flag);
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            return textView;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            textView.setTextColor(menuTextColor);
            
            return textView;
        }
        
    }
    
    /**
     * Вспомогательный адаптер для списка путей
     */
    protected class PathArrayAdapter extends ArrayAdapter<String> {
        
        public OPTIONS_TYPE typePath;
        public int selNum = -1;
        
        public PathArrayAdapter(Context context, int textViewResourceId, List<String> objects, OPTIONS_TYPE _type) {
            super(context, textViewResourceId, objects);

            typePath = _type;
        }
        
        
        @Override
        public int getPosition(String item) {
            // A null item maps to the first entry rather than -1, so a missing current value still
            // selects a valid row.
            if (item == null) return 0;
            return super.getPosition(item);
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            textView.setTextColor(menuTextColor);
            int flag = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            if (selNum == position)
                flag = flag | Paint.UNDERLINE_TEXT_FLAG;
            textView.setPaintFlags(flag);
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            return textView;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            textView.setTextColor(menuTextColor);
            
            return textView;
        }
        
    }
    
    /**
     * Вспомогательный адаптер для списка шрифтов
     */
    class FontArrayAdapter extends ArrayAdapter<String> {
        
        public OPTIONS_TYPE typeFont = OPTIONS_TYPE.fonts_text;
        public int selNum = -1;
        
        public FontArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }
        
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            textView.setTextColor(menuTextColor);
            // Clear the underline before deciding whether to set it, because a recycled
            // convertView may still carry the underline from another row.
            int flag = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            if (selNum == position)
                flag = flag | Paint.UNDERLINE_TEXT_FLAG;
            textView.setPaintFlags(flag);
            
            // Each font row is drawn in its own face when the book can supply one; otherwise the
            // view keeps its current typeface.
            Typeface typeface = mainApp.book.getFontExample(getItem(position),0,false);
            if (typeface != null) textView.setTypeface(typeface);
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            return textView;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

            if (textView == null) {
                Log.e("textView", "getView: " );
                return null;
            }
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            textView.setTextColor(menuTextColor);
            
            return textView;
        }
        
    }
    
    /**
     * Вспомогательный адаптер для списков в настройках (обычных, не шрифты и не скины)
     */
    public class ListArrayAdapter extends ArrayAdapter<String> {
        
        public OPTIONS_TYPE typeList;
        public int [] intValue;
        public int selNum = -1;
        
        public ListArrayAdapter(Context context, int textViewResourceId, String[] objects, int [] _intValue) {
            super(context, textViewResourceId, objects);
            intValue = _intValue;
        }
        
        /**
         * The position must lie inside intValue; the i-th entry of intValue belongs to the i-th
         * row.
         */
        public int getValueByPosition(int value) {
            return intValue[value];
        }
        
        /**
         * Linear search over intValue; the first matching index wins when values repeat.
         */
        public int getPositionByInt(int value) {
            for (int i = 0; i < intValue.length; i++)
                if (intValue[i] == value)
                    return i;
            
            // An unknown value falls back to the first row instead of signalling "not found".
            return 0;
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;
            
            // Clear the underline before deciding whether to set it, because a recycled
            // convertView may still carry the underline from another row.
            int flag = textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            if (selNum == position)
                flag = flag | Paint.UNDERLINE_TEXT_FLAG;
            textView.setPaintFlags(flag);
            setTextFieldProperty(textView, TextViewType.medium);
            
            textView.setTextColor(menuTextColor);
            
            return textView;
        }
        
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);
            if (textView == null) return null;
            
            setTextFieldProperty(textView, TextViewType.medium);

            ViewGroup pp = parent;
            
            textView.setTextColor(menuTextColor);
            
            // ищем спиннер среди родителей, чтобы отразить его доступность
            while (pp != null) {
                // Walk up the parents until the first BaseSpinner, so the closed view mirrors that
                // spinner's enabled state.
                if (pp instanceof BaseSpinner) {
                    // A disabled spinner shows its text in menuDisableColor; the colour set just
                    // above stays otherwise.
                    if (!pp.isEnabled()) {
                        textView.setTextColor(menuDisableColor);
                        textView.setEnabled(false);
                    } else
                        textView.setEnabled(true);
                    
                    break;
                }
                
                pp = (ViewGroup) pp.getParent();
            }
            
            textView.invalidate();
            
            return textView;
        }
        
    }
    
    /**
     * Заменяющий ListArrayAdapter адаптер для списков профилей (отображает, активен ли профиль или он пустой)
     */
    public class ListArrayActionProfileAdapter extends ListArrayAdapter {
        
        public ListArrayActionProfileAdapter(Context context, int textViewResourceId, String[] objects, int[] _intValue) {
            super(context, textViewResourceId, objects, _intValue);
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The base call has already applied the underline for selNum and the menu colour; only
            // the text is replaced below.
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            if (textView == null) return null;

            // Profiles are numbered from 1, so row 0 shows "1".
            String s = Integer.toString(position + 1);
            
            try {
                // The active profile is marked first; a row is marked empty only when it is not
                // the active one and profileExists1 returns null.
                if (position + 1 == mainApp.pref.intopt.lastLoadedProfile.getValue())
                    s += " " + mainApp.main_context.getString(R.string.profiles_active);
                else if (mainApp.pref.profileExists1(TInternalOptions.PROFILE_NUMS.fromInt(position + 1)) == null)
                    s += " " +  mainApp.main_context.getString(R.string.profiles_empty);
            } catch (Exception e) {
            }
            
            // Any exception while reading the profiles leaves just the number.
            textView.setText(s);
            
            setTextFieldProperty(textView, TextViewType.medium);
            
            return textView;
        }

    }
    
}
