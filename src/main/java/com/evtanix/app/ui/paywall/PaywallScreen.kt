package com.evtanix.app.ui.paywall

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evtanix.app.data.api.NetworkClient
import com.evtanix.app.data.auth.UserManager
import com.evtanix.app.ui.components.LoginBottomSheet
import com.evtanix.app.ui.favorites.OpenUrlFromLoginSheet
import kotlinx.coroutines.launch

/** Formats cents as yuan, e.g. 1800 -> "¥18", 1990 -> "¥19.90". */
internal fun yuan(cents: Int): String =
    if (cents % 100 == 0) "¥${cents / 100}" else "¥%.2f".format(cents / 100.0)

/**
 * Paywall: the member rights, the plan choice and the purchase.
 * Buying needs a login (else the login sheet opens); the order's H5 payment page opens
 * through onOpenUrl.
 */
@Composable
fun PaywallScreen(
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onOpenUrl: (String, String) -> Unit,
    viewModel: PaywallViewModel = viewModel(),
) {
    val plans by viewModel.plans.collectAsState()
    val privileges by viewModel.privileges.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isLoggedIn by UserManager.isLoggedIn.collectAsState()
    var selectedId by remember { mutableStateOf<String?>(null) }
    var paying by remember { mutableStateOf(false) }
    val showLogin = remember { mutableStateOf(false) }
    val loginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The first plan is selected until the user picks another one.
    val selected = plans.firstOrNull { it.id == selectedId } ?: plans.firstOrNull()

    ModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismiss) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
            Text("开通会员", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            privileges.forEach { privilege ->
                Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(privilege.icon, contentDescription = null, modifier = Modifier.size(28.dp), tint = MaterialTheme.colorScheme.primary)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(privilege.name, fontWeight = FontWeight.SemiBold)
                        Text(privilege.desc, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            Row(Modifier.fillMaxWidth().padding(vertical = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                plans.forEach { plan ->
                    val isSelected = plan == selected
                    OutlinedCard(
                        onClick = { selectedId = plan.id },
                        modifier = Modifier.weight(1f),
                        border = BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant),
                    ) {
                        Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(plan.name)
                            Text(yuan(plan.priceInCents), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                            plan.badgeText?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelMedium) }
                        }
                    }
                }
            }
            Button(
                onClick = {
                    val plan = selected ?: return@Button
                    if (!isLoggedIn) {
                        showLogin.value = true
                        return@Button
                    }
                    paying = true
                    scope.launch {
                        // Creates the order, then asks for its H5 pay page.
                        runCatching {
                            val api = NetworkClient.apiService
                            api.getH5PayParams(api.createOrder(plan.id).orderNum).h5Url
                        }.onSuccess { onOpenUrl(it, "支付") }
                            .onFailure { Toast.makeText(context, "下单失败，请稍后重试", Toast.LENGTH_SHORT).show() }
                        paying = false
                    }
                },
                // Products still loading would leave the default plan ids, which the server may not know.
                enabled = selected != null && !isLoading && !paying,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(if (paying) "正在下单..." else "立即开通 ${selected?.let { yuan(it.priceInCents) } ?: ""}")
            }
        }
    }

    if (showLogin.value) {
        LoginBottomSheet(
            sheetState = loginSheetState,
            onDismiss = { showLogin.value = false },
            onLoginSuccess = { showLogin.value = false },
            onOpenUrl = OpenUrlFromLoginSheet(scope, loginSheetState, onOpenUrl, showLogin),
        )
    }
}
