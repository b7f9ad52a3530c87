/*
 * Renders a full-screen member centre panel with a top bar, a membership card and a
 * purchase-history row. Every action goes out through a callback, so the caller decides when the
 * panel shows and where the paywall, history and close lead. The card's title, text and button
 * label switch on isMember alone, while member only supplies the dates shown to a member.
 */
package com.evtanix.app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evtanix.app.data.api.MemberDto

/**
 * Member centre (会员中心): membership state and end date, the subscribe/renew entry and the
 * purchase history entry.
 */
@Composable
internal fun MemberCenterOverlay(
    isMember: Boolean,
    member: MemberDto?,
    onShowPaywall: () -> Unit,
    onShowHistory: () -> Unit,
    onClose: () -> Unit,
) {
    Surface(Modifier.fillMaxSize()) {
        Column {
            ProfileOverlayTopBar("会员中心", onClose)
            Card(Modifier.fillMaxWidth().padding(16.dp)) {
                Column(Modifier.padding(16.dp)) {
                    Text(if (isMember) "VIP 会员" else "未开通会员", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    if (isMember) {
                        // member can still be null when isMember is true. formatDate then prints
                        // "--" for each missing end, for example "有效期：-- 至 --".
                        Text("有效期：${formatDate(member?.start)} 至 ${formatDate(member?.end)}")
                    } else {
                        Text("开通会员，解锁全部节目、在线字幕与 PDF 下载", style = MaterialTheme.typography.bodySmall)
                    }
                    // Subscribe and renew use the same paywall callback; only the label differs.
                    Button(onClick = onShowPaywall, modifier = Modifier.fillMaxWidth().padding(top = 12.dp)) {
                        Text(if (isMember) "续费会员" else "立即开通")
                    }
                }
            }
            ListItem(headlineContent = { Text("购买记录") }, modifier = Modifier.clickable(onClick = onShowHistory))
        }
    }
}
