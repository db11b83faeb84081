/*
 * Validates a typed phone number and appends it to the send activity's recipient list, keeping
 * items, hpnos and the adapter in step and updating the total-count label.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.lorletec.cbsmsfree.MessageSendActivity;

public final class AddRecipientClickListener implements View.OnClickListener {
   public final MessageSendActivity activity;
   public final EditText phoneNumberInput;
   public final TextView totalCountView;

   public AddRecipientClickListener(MessageSendActivity activity, EditText phoneNumberInput, TextView totalCountView) {
      this.activity = activity;
      this.phoneNumberInput = phoneNumberInput;
      this.totalCountView = totalCountView;
   }

   @Override
   public final void onClick(View view) {
      TextView totalView = this.totalCountView;
      EditText input = this.phoneNumberInput;
      // Every non-digit is stripped first, so "010-0000-0000" becomes "01000000000". That is 11
      // digits starting with "01", which passes the check below.
      String number = input.getText().toString().replaceAll("[^\\d]","");
      int length = number.length();
      if (length >= 10 && length <= 11 && number.startsWith("01")) {
         try {
            // Duplicates are checked against hpnos, which keeps plain digits;
            // items may later gain a "[성공] " prefix.
            if (!this.activity.hpnos.contains(number)) {
               this.activity.items.add(number);
               this.activity.hpnos.add(number);
               this.activity.adapter.notifyDataSetChanged();
               totalView.setText("총 " + this.activity.adapter.getCount() + "명");
               // The input is reset to the "010" prefix with the cursor at its end, ready for the
               // next number.
               input.setText("010");
               input.setSelection(input.getText().length());
            } else {
               Toast.makeText(this.activity, "입력하신 번호가 이미 목록에 있습니다.", Toast.LENGTH_SHORT).show();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         Toast.makeText(this.activity, "폰번호를 정확하게 입력해 주세요.", Toast.LENGTH_SHORT).show();
      }

   }
}
