/*
 * Supplies the onboarding pages to the pager, one page for each entry in the list it is given.
 * Every page inflates the same item layout. The holder finds its image and two text views once,
 * and bind fills them from the entry's resource ids whenever that holder shows a page.
 */
package com.privifen.aftertaxcalc.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privifen.aftertaxcalc.R

class OnboardingPagerAdapter(
    private val pages: List<OnboardingPage>,
) : RecyclerView.Adapter<OnboardingPagerAdapter.PageViewHolder>() {

    /**
     * Holds resource ids only; they are turned into an image and strings at bind time.
     */
    data class OnboardingPage(
        val imageRes: Int,
        val titleRes: Int,
        val subtitleRes: Int,
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_onboarding_page, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // Positions run from 0 until getItemCount, so the index stays inside pages.
        holder.bind(pages[position])
    }

    override fun getItemCount(): Int = pages.size

    class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder and reused when the holder is recycled for another page.
         */
        private val ivIllustration: ImageView = itemView.findViewById(R.id.iv_illustration)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)

        fun bind(page: OnboardingPage) {
            ivIllustration.setImageResource(page.imageRes)
            tvTitle.setText(page.titleRes)
            tvSubtitle.setText(page.subtitleRes)
        }
    }
}
