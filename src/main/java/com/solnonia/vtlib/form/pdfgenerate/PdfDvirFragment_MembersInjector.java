/*
 * Fills four fields of a PdfDvirFragment, the account helper, both PDF creators and the equipment
 * utility, from providers stored at construction and resolved only when injectMembers runs.
 */
package com.solnonia.vtlib.form.pdfgenerate;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PdfDvirFragment_MembersInjector implements MembersInjector<PdfDvirFragment> {
  @Override
  public void injectMembers(final PdfDvirFragment instance) {
    // Every provider is asked once per call, in this order; if a get throws, the fields before it
    // are set and the rest stay as they were.
    injectAccountGeneral(instance, this.accountGeneralProvider.get());
    injectDvirHtmlPdfCreator(instance, this.dvirHtmlPdfCreatorProvider.get());
    injectDvirPdfCreator(instance, this.dvirPdfCreatorProvider.get());
    injectEquipmentUtil(instance, this.equipmentUtilProvider.get());
  }

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider;

  private final Provider<DvirPdfCreator> dvirPdfCreatorProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  /**
   * Providers are stored as given, without null checks, so a null one only fails when
   * injectMembers calls it.
   */
  public PdfDvirFragment_MembersInjector(
      final Provider<AccountGeneral> accountGeneralProvider,
      final Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider,
      final Provider<DvirPdfCreator> dvirPdfCreatorProvider,
      final Provider<EquipmentUtil> equipmentUtilProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.dvirHtmlPdfCreatorProvider = dvirHtmlPdfCreatorProvider;
    this.dvirPdfCreatorProvider = dvirPdfCreatorProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  /**
   * Each static injector writes one field directly, so the fragment's fields must remain reachable
   * from this package.
   */
  public static void injectAccountGeneral(PdfDvirFragment instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectDvirHtmlPdfCreator(PdfDvirFragment instance,
      DvirHtmlPdfCreator dvirHtmlPdfCreator) {
    instance.dvirHtmlPdfCreator = dvirHtmlPdfCreator;
  }

  public static void injectDvirPdfCreator(PdfDvirFragment instance,
      DvirPdfCreator dvirPdfCreator) {
    instance.dvirPdfCreator = dvirPdfCreator;
  }

  public static void injectEquipmentUtil(PdfDvirFragment instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }
}
